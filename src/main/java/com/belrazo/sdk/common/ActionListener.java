package com.belrazo.sdk.common;

import android.view.View;

/** Takes over an action that a screen of the SDK offers. */
public interface ActionListener<T> {
    void onAction(View view, T data);
}
