package com.belrazo.sdk.chat.model;

/** A message of a chat that a list screen points at. */
public interface FeedData {
}
