/*
 * Extends User with two asynchronous edits the current user can make: to their own avatar and to
 * their own first and last name.
 */
package com.belrazo.sdk.common.model;

import android.graphics.Bitmap;
import com.belrazo.sdk.common.ApiCallback;

public interface MyProfile extends User {
    void updateMyAvatar(Bitmap avatar, ApiCallback<Void> apiCallback);
    void updateMyProfile(String firstName, String lastName, ApiCallback<Void> apiCallback);
}
