/*
 * Declares an empty final class holding no fields or methods at all.
 */
package org.gallarel.android.sdk.api.util;

public final class UtilStub {
}
