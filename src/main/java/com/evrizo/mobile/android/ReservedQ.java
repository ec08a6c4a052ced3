/*
 * Final class with no members, holding no state or behaviour.
 */
package com.evrizo.mobile.android;

public final class ReservedQ {}
