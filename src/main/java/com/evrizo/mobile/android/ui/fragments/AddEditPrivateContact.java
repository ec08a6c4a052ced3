/*
 * Adds a private (local) contact: a name and a number, saved into ContactsProvider's contacts
 * with type "local" and the status chosen in the arguments ("private_contact_type"). The arguments
 * may also carry the number ("number") or a device contact's lookup key ("lookup").
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.providers.ContactsProvider;

public class AddEditPrivateContact extends DialogFragment {

    public enum PRIVATE_CONTACT_TYPE { NORMAL, FAVORITE, VIP, BLOCKED }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(requireContext());
        name.setHint(R.string.add_contact_name);
        EditText number = new EditText(requireContext());
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setHint(R.string.add_contact_number);
        number.setText(args.getString("number", ""));
        form.addView(name);
        form.addView(number);
        return new AlertDialog.Builder(requireContext())
                .setView(form)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> save(args, name.getText().toString().trim(), number.getText().toString().trim()))
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    private void save(Bundle args, String name, String number) {
        if (TextUtils.isEmpty(number) && TextUtils.isEmpty(args.getString("lookup"))) {
            return;
        }
        PRIVATE_CONTACT_TYPE type = PRIVATE_CONTACT_TYPE.valueOf(args.getString("private_contact_type", PRIVATE_CONTACT_TYPE.NORMAL.name()));
        ContentValues values = new ContentValues();
        values.put("id", "local:" + (TextUtils.isEmpty(number) ? args.getString("lookup") : number));
        values.put("fname", name);
        values.put("pnumber", number);
        values.put("type", "local");
        values.put("inlist", type == PRIVATE_CONTACT_TYPE.FAVORITE || type == PRIVATE_CONTACT_TYPE.VIP ? 1 : 0);
        values.put("contactStatus", type == PRIVATE_CONTACT_TYPE.NORMAL ? "CONTACT" : type.name());
        requireContext().getContentResolver().insert(ContactsProvider.contactsUri, values);
        requireContext().getContentResolver().notifyChange(ContactsProvider.contactsUri, null);
    }
}
