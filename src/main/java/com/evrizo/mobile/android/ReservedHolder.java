/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.evrizo.mobile.android;

public final class ReservedHolder
{
}
