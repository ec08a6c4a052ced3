/*
 * Declares an empty final class with no members; it cannot be subclassed.
 */
package com.evrizo.mobile.android;

public final class EmptyFinalStub {

}
