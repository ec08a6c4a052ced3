/*
 * Declares an empty abstract class with no members, usable only through subclasses.
 */
package com.evrizo.mobile.android;

public abstract class AbstractEmptyStub {

}
