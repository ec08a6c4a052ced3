package com.belrazo.sdk.chat.controller;

/** Lets the SDK's user attach its own content to what a chat sends. */
public interface OnCustomChatContentListener {
}
