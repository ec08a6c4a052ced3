/*
 * Shows contact entries in a RecyclerView and acts as the Rx observer whose onNext receives a
 * ContactsDTO and replaces the whole list. Each ContactDTO's type string picks the row kind:
 * "footer", "header" and "permission_layout" get their own holders, and anything else is a plain
 * contact row. updateItems always appends a synthetic footer entry. It does a full refresh on the
 * first load and a DiffUtil diff after that, then tries to keep the previous scroll position. The
 * RecyclerView it scrolls is captured in onAttachedToRecyclerView. Partial rebinds read the Bundle
 * payload built by ContactsDiffCallback.
 */
package com.evrizo.mobile.android.rx.services.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import java.util.ArrayList;
import java.util.List;

import app.dialpad.ContactItemBinding;
import app.dialpad.ContactsPermissionItemBinding;
import app.dialpad.FooterItemBinding;
import app.dialpad.HeaderItemBinding;

import io.reactivex.rxjava3.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import io.reactivex.rxjava3.core.Observer;

public class ContactsAdapter extends RecyclerView.Adapter<ContactViewHolder> implements Observer<ContactsDTO> {
    /**
     * Backing list for every row; after the first load it always ends with the synthetic footer,
     * so getItemCount includes it.
     */
    private final List<ContactDTO> items;
    /**
     * Stays null until the adapter is attached, and updateItems skips all scroll handling while it
     * is null.
     */
    private RecyclerView recyclerView;
    private final LayoutInflater inflater;
    /**
     * Plain contact rows use the inherited getItemViewType, which returns 0 for
     * RecyclerView.Adapter, so these three values must stay distinct from 0 and from each other.
     */
    private final int headerViewType = 1;
    private final int footerViewType = 2;
    private final int permissionViewType = 3;
    private final PermissionListener listener;




    public ContactsAdapter(Context context, PermissionListener listener) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * The footer is appended to the list passed in, so the caller's list gains that entry too.
     * getItemCount is 0 only before the first load, because every load leaves a footer behind.
     */
    private void updateItems(List<ContactDTO> newList) {
        int previousItemCount = getItemCount();
        int scrollPosition = 0;
        if (recyclerView != null) {
            // Read before the list changes so the same position can be restored once the new items
            // are in place.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        // With nothing shown there is nothing to diff against, so the items and footer are copied
        // in and a full refresh is issued.
        if (getItemCount() == 0) {
            items.addAll(newList);
            ContactDTO footer = new ContactDTO();
            footer.setId("footer");
            footer.setType("footer");
            items.add(footer);
            notifyDataSetChanged();
        } else {
            ContactDTO footer = new ContactDTO();
            footer.setId("footer");
            footer.setType("footer");
            newList.add(footer);

            // The callback holds a reference to items itself, not a copy, so the diff must be
            // calculated and dispatched before items is cleared and refilled.
            final DiffUtil.Callback callback = new ContactsDiffCallback(items, newList);
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);
            items.clear();
            items.addAll(newList);
        }

        if (recyclerView != null) {
            // Example: a position of 5 with 20 new rows scrolls back to 5. A position of 30 with
            // 10 new rows scrolls to 0, but only if the row count actually changed.
            int posiToScroll = scrollPosition;
            if (posiToScroll < getItemCount()) {
                recyclerView.scrollToPosition(posiToScroll);
            } else if (getItemCount() > 0 && previousItemCount != getItemCount()) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NotNull ContactViewHolder holder, int position) {
        // Footer, header and permission rows carry no contact data to bind, and of these only
        // headers get text. A header with id "header_one" gets the service-contacts title
        // formatted with R.string.vendor; any other header id gets the generic contacts title.
        if (getItemViewType(position) == footerViewType || getItemViewType(position) == headerViewType || getItemViewType(position) == permissionViewType) {
            if (getItemViewType(position) == headerViewType)
                ((HeaderViewHolder) holder).setHeaderTitle("header_one".equals(items.get(position).getId()) ? inflater.getContext().getString(R.string.contacts_list_service_contacts, inflater.getContext().getResources().getString(R.string.vendor)) :  inflater.getContext().getString(R.string.contacts_list_contacts));
        }
        else{
            holder.bind(items.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {


        // getType must be non-null, because a switch on a null String throws NullPointerException.
        String s = items.get(position).getType();
        switch (s) {
            case "footer":
                return footerViewType;
            case "header":
                return headerViewType;
            case "permission_layout":
                return permissionViewType;
            default:
                return super.getItemViewType(position);
        }
    }


    /**
     * An empty payload list means a full bind. Otherwise only the first payload is read, and it is
     * cast to a Bundle as produced by ContactsDiffCallback.getChangePayload. If that Bundle has no
     * "contactObj" key, the row is left as it is.
     */
    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey("contactObj")) {
                holder.bind((ContactDTO) bundle.getParcelable("contactObj"));
            }
        }
    }

    @NotNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Every holder extends ContactViewHolder so one adapter type covers all rows; only contact
        // rows keep their generated binding object.
        if (viewType == footerViewType) {
            FooterItemBinding binding = FooterItemBinding.inflate(inflater, parent, false);
            return new FooterViewHolder(binding.getRoot());
        } else if (viewType == headerViewType) {
            HeaderItemBinding binding = HeaderItemBinding.inflate(inflater, parent, false);
            return new HeaderViewHolder(binding.getRoot());
        } else if (viewType == permissionViewType) {
            ContactsPermissionItemBinding binding = ContactsPermissionItemBinding.inflate(inflater, parent, false);
            return new PermissionViewHolder(binding.getRoot());
        } else {

            ContactItemBinding binding = ContactItemBinding.inflate(inflater, parent, false);
            return new ContactViewHolder(binding);
        }

    }



    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(ContactsDTO contactsDTO) {
        // Each emission replaces the entire list; there is no merging with earlier emissions.
        updateItems(contactsDTO.getContacts());
    }

    @Override
    public void onError(Throwable e) {
        // NoOp
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private class FooterViewHolder extends ContactViewHolder {

        public FooterViewHolder(View footerView) {
            super(footerView);

        }

    }

    private class HeaderViewHolder extends ContactViewHolder {

        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
        void setHeaderTitle(String title){
            // The title view is looked up on every call rather than cached in the holder.
            TextView textView = itemView.findViewById(R.id.TextView01);
            textView.setText(title);
        }
    }

    private class PermissionViewHolder extends ContactViewHolder {

        public PermissionViewHolder(View headerView) {
            super(headerView);
            // A tap anywhere on the permission row is forwarded to the listener given to the
            // adapter's constructor.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPermissionClick();
                }
            });

        }

    }
    /**
     * Callback invoked when the permission row is tapped.
     */
    public interface PermissionListener {
        void onPermissionClick();
    }

}
