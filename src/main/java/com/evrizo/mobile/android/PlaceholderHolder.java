package com.evrizo.mobile.android;

/**
 * Empty class.
 */
public final class PlaceholderHolder {
}
