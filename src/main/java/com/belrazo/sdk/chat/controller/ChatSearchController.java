package com.belrazo.sdk.chat.controller;

import androidx.fragment.app.Fragment;

/** Search within one chat: the host shows its fragment and calls cleanup when it closes. */
public interface ChatSearchController {
    Fragment createSearchFragment();
    void cleanup();
}
