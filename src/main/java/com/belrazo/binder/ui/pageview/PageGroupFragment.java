/*
 * Shows the pages of one binder file as previews and tears down the adaptive UI when done.
 * onCreate rebuilds the file from the parcelled BinderFileVO in the "vo" argument, using
 * SignatureFile for sign files, and hands it to a PageGroupPresenterImpl. Once the view exists,
 * the presenter is attached and fills the preview container through setListItems. Tapping a
 * preview posts an ActionEvent carrying that page before closing; the close button closes without
 * posting anything.
 */
package com.belrazo.binder.ui.pageview;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.files.MultiPagesAdapter;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.binder.ui.widget.MultiPagesContainer;
import com.belrazo.sdk.R;

import java.util.List;

import org.parceler.Parcels;

public class PageGroupFragment extends MXFragment
        implements SimpleBarConfigurationFactory, PageGroupView, MultiPagesAdapter.OnPreviewClickListener, View.OnClickListener {

    private MultiPagesContainer multiPagesContainer;
    private PageGroupPresenter presenter;
    private BinderFile binderFile;

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isPortrait) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBar) {
                // Reads binderFile, so the bar must not be configured before onCreate has run.
                actionBar.setTitle(binderFile.getName());
                actionBar.showLeftButton();
                actionBar.showRightButtonAsNormal(R.string.Close);
            }
        };
    }

    @Override
    public void onClick(View v) {
        UIDevice.destroyAdaptiveUI(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PageGroupPresenterImpl();
        BinderFileVO binderFileVO = getFileVO();
        // getFileVO returns null when there are no arguments, so the fragment must be created with
        // a "vo" argument or this line throws NullPointerException.
        if (binderFileVO.isSignFile()) {
            binderFile = new SignatureFile();
        } else {
            binderFile = new BinderFile();
        }
        // Only the item id and object id are copied from the VO; the presenter works from this
        // partly filled file.
        binderFile.setId(binderFileVO.getItemId());
        binderFile.setObjectId(binderFileVO.getObjectId());
        presenter.initialize(binderFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_page_group, container, false);
        return mRootView;
    }

    @Override
    public void onPreviewClick(BinderPage binderPage) {
        // The page is the event payload with action code 169, and it is handed to the bus before
        // the adaptive UI is destroyed.
        ActionEvent event = new ActionEvent(binderPage, 169);
        BusProvider.getInstance().post(event);

        UIDevice.destroyAdaptiveUI(getActivity());
    }

    @Override
    public void onPreviewSelected(BinderPage binderPage, boolean isChecked) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setListItems writes to this container, so it is looked up before the presenter is
        // attached.
        multiPagesContainer = (MultiPagesContainer) view.findViewById(R.id.multi_pages_container);
        multiPagesContainer.setOnPreviewClickListener(this);

        presenter.onViewCreate(this);

        View closeView = view.findViewById(R.id.btn_close);
        closeView.setOnClickListener(this);
    }

    @Override
    public void setListItems(List<BinderPage> listItems) {
        multiPagesContainer.setListItems(listItems);
    }

    private BinderFileVO getFileVO() {
        if (getArguments() == null) {
            return null;
        }
        // Parceler unwraps the parcel stored under "vo" back into a BinderFileVO.
        Parcelable parcelable = getArguments().getParcelable("vo");
        return (BinderFileVO) Parcels.unwrap(parcelable);
    }
}
