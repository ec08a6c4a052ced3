/*
 * The contacts screen (menu id 0): the user's server contacts, or the contacts that match what is
 * typed in the search field, through ContactsServerManager into ContactsAdapter (a row opens the
 * contact card). The back key first clears a search.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.contacts.ContactsAdapter;
import com.evrizo.mobile.android.rx.services.contacts.ContactsServerManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.SerialDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ContactsListFragment2 extends Fragment implements ContactsAdapter.PermissionListener {

    private EditText search;
    private ContactsAdapter adapter;
    /** The running query; a newer one or the view's end drops its late answer. */
    private final SerialDisposable running = new SerialDisposable();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        search = new EditText(inflater.getContext());
        search.setHint(R.string.search_contacts);
        search.setSingleLine(true);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ContactsAdapter(inflater.getContext(), this);
        list.setAdapter(adapter);
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                load(s.toString().trim());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        load(search.getText().toString().trim());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        running.set(null);
    }

    /** Asks for the contacts that match the query (the contact list itself for an empty one). */
    protected void load(String query) {
        running.set(ContactsServerManager.getInstance(requireContext()).getContactsResponse(query, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::onNext, adapter::onError, adapter::onComplete));
    }

    public void clearSearch() {
        if (search != null) {
            search.setText("");
        }
    }

    /** True when the back key only cleared the search. */
    public boolean onBackPressed() {
        if (search != null && search.length() > 0) {
            clearSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onPermissionClick() {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
    }
}
