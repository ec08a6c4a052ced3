package com.belrazo.binder.ui.customization;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.BrandingInteractor;
import com.belrazo.binder.model.interactor.BrandingInteractorImpl;

/**
 * The organisation's branded pictures.
 */
public class Branding {
    private static final Branding INSTANCE = new Branding();

    private Branding() {
    }

    public static Branding getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the listener the path of the organisation's default binder cover, from its
     * B_Default_Binder_Cover tag; "" when the organisation has none.
     */
    public void getDefaultBrandingCoverPath(EntityBase.OnDownloadListener listener) {
        BrandingInteractor interactor = new BrandingInteractorImpl();
        String path = interactor.getTagValue("B_Default_Binder_Cover", "");
        interactor.cleanup();
        listener.onComplete(null, path);
    }
}
