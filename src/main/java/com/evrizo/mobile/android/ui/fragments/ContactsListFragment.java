/*
 * The activity-diversion page of the diversion screen (DiversionFragment, TabsPagerAdapter): it
 * shows the number that calls are diverted to while an activity is set, and lets the user set it
 * (typed, or picked from the contacts with ContactPickerDialogFragment) or clear it, through
 * DiversionRepository's default-diversion calls.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.R;

import app.diversion.network.DiversionRepository;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Builds its view from a layout and keeps every server call in one container tied to the view's
 * life.
 */
public class ContactsListFragment extends Fragment {

    /**
     * The same key is sent to the picker and listened for in onViewCreated, which is how the
     * picked number reaches this page.
     */
    private static final String CONTACT_REQUEST_KEY = "activity_diversion_contact_code";

    /**
     * Holds each running diversion call so that onDestroyView can drop them all, and late answers
     * never touch released views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView currentNumber;
    private EditText numberInput;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_diversion, container, false);
        currentNumber = root.findViewById(R.id.activity_diversion_number);
        numberInput = root.findViewById(R.id.activity_diversion_input);
        progressBar = root.findViewById(R.id.activity_diversion_progress);
        // The picker is shown on the activity's fragment manager, the same one the result listener
        // is registered on.
        root.findViewById(R.id.activity_diversion_pick_contact).setOnClickListener(v -> {
            ContactPickerDialogFragment picker = new ContactPickerDialogFragment();
            Bundle args = new Bundle();
            args.putString("contact_request_code", CONTACT_REQUEST_KEY);
            picker.setArguments(args);
            picker.show(requireActivity().getSupportFragmentManager().beginTransaction(), "activityDiversionContact");
        });
        root.findViewById(R.id.activity_diversion_save).setOnClickListener(v -> {
            String number = numberInput.getText().toString().trim();
            // An empty input is ignored, so Save only ever sends a real number.
            if (!TextUtils.isEmpty(number)) {
                update(DiversionRepository.INSTANCE.observeDiversionNumber(number));
            }
        });
        root.findViewById(R.id.activity_diversion_clear).setOnClickListener(v ->
                update(DiversionRepository.INSTANCE.observeDeleteDiversionNumber()));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listens only while the view exists. A picked number fills the input but is not saved
        // until Save is pressed, and a result with no "contact_number" is ignored.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(CONTACT_REQUEST_KEY, getViewLifecycleOwner(),
                (key, bundle) -> {
                    String number = bundle.getString("contact_number");
                    if (number != null) {
                        numberInput.setText(number);
                    }
                });
        // Shows the diversion that is currently set as soon as the page opens.
        load(DiversionRepository.INSTANCE.observeDefaultDiversionNumber());
    }

    /** Runs one diversion call and shows the number it answers with ("" when none is set). */
    private void load(Observable<String> call) {
        progressBar.setVisibility(View.VISIBLE);
        // Runs on the io scheduler and delivers on the main thread. Each answer replaces the shown
        // number. On error the progress bar hides and the previous number stays shown.
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showNumber,
                        error -> progressBar.setVisibility(View.GONE),
                        () -> progressBar.setVisibility(View.GONE)));
    }

    /** As load, and tells the user when the diversion could not be saved or cleared. */
    private void update(Observable<String> call) {
        // doOnError shows the alert before the error reaches load's own handler, which then hides
        // the progress bar.
        load(call.doOnError(error -> EvrizoAlertsManager.getInstance()
                .showAlert(R.string.fail_to_update_diversion, Toast.LENGTH_LONG)));
    }

    private void showNumber(String number) {
        // Both null and "" show the "none" text.
        currentNumber.setText(TextUtils.isEmpty(number) ? getString(R.string.activity_diversion_none) : number);
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the calls but keeps the container usable, so a view created again can
        // add new ones.
        disposables.clear();
        super.onDestroyView();
    }
}
