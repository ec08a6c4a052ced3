package com.belrazo.binder.ui.search;

import androidx.fragment.app.Fragment;

/** The list of the user's favourite messages. A placeholder: its views are not in the first commit. */
public class FavoritesFragment extends Fragment {
}
