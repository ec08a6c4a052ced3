/*
 * Abstract class with no body that gathers the chat fragment injectors, the profile view injector,
 * SelectionListener and three further interfaces into one type. A single concrete subclass can
 * then implement them all and be passed wherever any one of them is expected.
 */
package com.evrizo.mobile.android;

import com.evrizo.mobile.android.ui.chat.ChatDetailFragmentInjector;
import com.evrizo.mobile.android.ui.chat.ChatHostFragmentInjector;
import com.evrizo.mobile.android.ui.chat.ChatListFragmentInjector;
import com.evrizo.mobile.android.ui.chat.ChatViewFragmentInjector;
import com.evrizo.mobile.android.ui.fragments.SelectionListener;
import com.evrizo.mobile.android.ui.fragments.ProfileViewFragmentInjector;

public abstract class AbstractEvrizoCallbacks
        implements
        ChatDetailFragmentInjector,
        ChatListFragmentInjector,
        ChatViewFragmentInjector,
        ChatHostFragmentInjector,
        SelectionListener,
        ProfileViewFragmentInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {}
