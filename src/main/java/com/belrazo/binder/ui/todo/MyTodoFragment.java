package com.belrazo.binder.ui.todo;

import androidx.fragment.app.Fragment;

/** The list of the user's to-dos. A placeholder: its views are not in the first commit. */
public class MyTodoFragment extends Fragment {
}
