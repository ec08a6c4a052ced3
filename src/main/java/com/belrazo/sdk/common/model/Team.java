package com.belrazo.sdk.common.model;

/** A team of the user's org. */
public interface Team {
    String getName();
}
