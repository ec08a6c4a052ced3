/*
 * Compares two ContactDTO lists for DiffUtil, treating entries with equal ids as the same item.
 * Content equality uses equals, except that two header entries with the same id always count as
 * unchanged. For a changed or newly matched contact row it returns a Bundle holding the new entry
 * under "contactObj", which ContactsAdapter's payload bind uses. Footers and headers never get a
 * payload. Null lists count as empty, and out-of-range positions give null items instead of
 * throwing.
 */
package com.evrizo.mobile.android.rx.services.contacts;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import java.util.List;

public class ContactsDiffCallback extends DiffUtil.Callback {

    private List<ContactDTO> oldList;
    private List<ContactDTO> newList;



    public ContactsDiffCallback(List<ContactDTO> oldList, List<ContactDTO> newList) {
        this.oldList = oldList;
        this.newList = newList;

    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    /**
     * Headers are matched only by type and id, so changes in a header's other fields do not
     * trigger a rebind. A null old item always counts as different.
     */
    private boolean isSameHeaderContent(ContactDTO oldChat, ContactDTO newChat) {

        if(oldChat != null && newChat != null && TextUtils.equals(oldChat.getType(),"header") && TextUtils.equals(newChat.getType(),"header") && TextUtils.equals(oldChat.getId(), newChat.getId()))
            return true;

        return oldChat != null && oldChat.equals(newChat);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A null item on either side, from a null list or an out-of-range position, means the
        // items are not the same.
        ContactDTO newItem = newList != null && newItemPosition < newList.size() ? newList.get(newItemPosition) : null;
        ContactDTO oldItem = oldList != null && oldItemPosition < oldList.size() ? oldList.get(oldItemPosition) : null;

        return newItem != null && oldItem != null && TextUtils.equals(newItem.getId(), oldItem.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        //check if the content is the same in the items
        final ContactDTO newItem = newList != null && newItemPosition < newList.size() ? newList.get(newItemPosition) : null;
        final ContactDTO oldItem = oldList != null && oldItemPosition < oldList.size() ? oldList.get(oldItemPosition) : null;

        return isSameHeaderContent(oldItem, newItem);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        //add only the changes to the for the views
        final ContactDTO newItem = newList != null && newItemPosition < newList.size() ? newList.get(newItemPosition) : null;
        final ContactDTO oldItem = oldList != null && oldItemPosition < oldList.size() ? oldList.get(oldItemPosition) : null;

        final Bundle diffBundle = new Bundle();

        if (newItem != null && oldItem != null) {

            // Example: a contact whose id matches but whose equals fails gets its new entry in the
            // payload. An entry of type "footer" never does, whatever its contents.
            if (!newItem.getType().equals("footer") && !newItem.getType().equals("header") && !isSameHeaderContent(oldItem, newItem)) {
                    diffBundle.putParcelable("contactObj", newItem);
            }
        } else if (newItem != null && !newItem.getType().equals("footer") && !newItem.getType().equals("header")) {

            diffBundle.putParcelable("contactObj", newItem);
        }

        // An empty Bundle becomes null, so DiffUtil supplies no payload for the change and the
        // adapter falls back to a full bind.
        if (diffBundle.size() == 0) return null;
        return diffBundle;
    }
}
