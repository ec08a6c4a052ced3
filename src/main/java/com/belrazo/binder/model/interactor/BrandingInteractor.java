package com.belrazo.binder.model.interactor;

/** The user's org branding, kept as tags of the org. */
public interface BrandingInteractor extends Interactor {
    String getTagValue(String name, String defaultValue);

    void cleanup();
}
