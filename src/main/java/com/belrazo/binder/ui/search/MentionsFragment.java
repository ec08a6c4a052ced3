package com.belrazo.binder.ui.search;

import androidx.fragment.app.Fragment;

/** The list of messages that mention the user. A placeholder: its views are not in the first commit. */
public class MentionsFragment extends Fragment {
}
