/*
 * Holds three Int ids that describe one page.
 */
package com.evrizo.mobile.android.ui.fragments.compose

data class ProfilePage(val title: Int, val description: Int, val image: Int) {
    /**
     * Prints under the name Page, not the default ProfilePage form.
     */
    override fun toString(): String = "Page(title=$title, description=$description, image=$image)"
}
