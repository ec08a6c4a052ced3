/*
 * Adds a private (local) contact: a name and a number, saved into ContactsProvider's contacts
 * with type "local" and the status chosen in the arguments ("private_contact_type"). The arguments
 * may also carry the number ("number") or a shared contact ("lookup"): a shared vCard's URI, read
 * with ez-vcard, or a device contact's lookup key (or URI), read through LocalContact; the form
 * then starts with its name and first number.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.contacts.LocalContact;
import com.evrizo.mobile.android.providers.ContactsProvider;

import java.io.InputStream;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Telephone;

/**
 * Builds its form in code with no layout file, and writes nothing until OK is pressed; Cancel or
 * dismissing the dialog drops whatever was typed.
 */
public class AddEditPrivateContact extends DialogFragment {

    /**
     * save() maps these as follows: NORMAL stores contactStatus "CONTACT" with inlist 0; FAVORITE
     * and VIP store their own names with inlist 1; BLOCKED stores "BLOCKED" with inlist 0. The
     * "private_contact_type" argument must be one of these names exactly, or valueOf throws.
     */
    public enum PRIVATE_CONTACT_TYPE { NORMAL, FAVORITE, VIP, BLOCKED }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing arguments bundle is read as an empty one, so every lookup below falls back to
        // its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(requireContext());
        name.setHint(R.string.add_contact_name);
        EditText number = new EditText(requireContext());
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setHint(R.string.add_contact_number);
        number.setText(args.getString("number", ""));
        // A shared contact fills the form only when no number was given, so a passed number takes
        // precedence and the name then starts empty.
        if (!TextUtils.isEmpty(args.getString("lookup")) && TextUtils.isEmpty(args.getString("number"))) {
            showSharedContact(args.getString("lookup"), name, number);
        }
        form.addView(name);
        form.addView(number);
        return new AlertDialog.Builder(requireContext())
                .setView(form)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> save(args, name.getText().toString().trim(), number.getText().toString().trim()))
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    /**
     * Treats the string first as a URI to a vCard stream. When it has no scheme, or the stream is
     * null, holds no card, or throws, it falls back to LocalContact.
     */
    private void showSharedContact(String lookup, EditText name, EditText number) {
        Uri uri = Uri.parse(lookup);
        if (uri.getScheme() != null) {
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                // Only the first card in the stream is used.
                VCard card = in != null ? Ezvcard.parse(in).first() : null;
                if (card != null) {
                    name.setText(card.getFormattedName() != null ? card.getFormattedName().getValue() : "");
                    if (!card.getTelephoneNumbers().isEmpty()) {
                        Telephone tel = card.getTelephoneNumbers().get(0);
                        // A tel property carries either text or a tel: URI, so the URI's number is
                        // used when the text is null.
                        number.setText(tel.getText() != null ? tel.getText() : tel.getUri().getNumber());
                    }
                    // Returning here skips the device-contact lookup once a card has filled the
                    // form.
                    return;
                }
            } catch (Exception e) {
                // Not a vCard stream: a device contact's URI, read below.
            }
        }
        // A string with a scheme is passed on as its own URI. A bare lookup key is appended to
        // CONTENT_LOOKUP_URI to form the contact's lookup URI.
        LocalContact contact = new LocalContact(requireContext(), lookup,
                uri.getScheme() != null ? uri : Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup));
        name.setText(contact.getDisplayName());
        if (!contact.getPhones().isEmpty()) {
            // Index 1 of the first phone entry is the value shown as the number.
            number.setText(contact.getPhones().get(0)[1]);
        }
    }

    private void save(Bundle args, String name, String number) {
        // An empty number is allowed only when both a name and a lookup are present. For example,
        // name "Ann" with no number and lookup "abc" is saved with the id "local:abc".
        if (TextUtils.isEmpty(number) && (TextUtils.isEmpty(name) || TextUtils.isEmpty(args.getString("lookup")))) {
            return;
        }
        PRIVATE_CONTACT_TYPE type = PRIVATE_CONTACT_TYPE.valueOf(args.getString("private_contact_type", PRIVATE_CONTACT_TYPE.NORMAL.name()));
        ContentValues values = new ContentValues();
        // The id is built from the number, or from the lookup when the number is empty, so a
        // second save with the same number produces the same id.
        values.put("id", "local:" + (TextUtils.isEmpty(number) ? args.getString("lookup") : number));
        values.put("fname", name);
        values.put("pnumber", number);
        values.put("type", "local");
        values.put("inlist", type == PRIVATE_CONTACT_TYPE.FAVORITE || type == PRIVATE_CONTACT_TYPE.VIP ? 1 : 0);
        values.put("contactStatus", type == PRIVATE_CONTACT_TYPE.NORMAL ? "CONTACT" : type.name());
        requireContext().getContentResolver().insert(ContactsProvider.contactsUri, values);
        // Notifying after the insert lets any observer of contactsUri reload.
        requireContext().getContentResolver().notifyChange(ContactsProvider.contactsUri, null);
    }
}
