package com.belrazo.sdk.meet.model;

import com.belrazo.sdk.common.model.User;

/** A meet of the user's. */
public interface Meet {
    String getID();

    String getTopic();

    User getHost();
}
