/*
 * Declares an empty final class with no members or behaviour.
 */
package org.gallarel.android.sdk.api.util;

public final class UtilPlaceholder {
}
