/*
 * Declares an empty final class that has no members or behavior.
 */
package com.evrizo.mobile.android;

public final class UnusedPlaceholderA {
}
