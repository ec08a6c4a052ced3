/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package org.gallarel.android.sdk.internal.session;

public final class SessionPlaceholder {

}
