/*
 * The directory screen (menu id 3): a search over the whole directory that the server holds; it
 * lists nothing until something is typed, and a row opens the contact card.
 */
package directory;

import com.evrizo.mobile.android.ui.fragments.ContactsListFragment2;

public class DirectoryFragment extends ContactsListFragment2 {

    @Override
    protected void load(String query) {
        if (!query.isEmpty()) {
            super.load(query);
        }
    }
}
