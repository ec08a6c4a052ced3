/*
 * Declares a single-method callback that receives one boolean result.
 */
package com.evrizo.mobile.android;

public interface BooleanCallback
{
    void onResult(boolean result);
}
