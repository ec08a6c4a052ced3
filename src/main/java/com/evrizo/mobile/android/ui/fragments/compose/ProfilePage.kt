/*
 * Holds three Int ids that describe one page.
 */
package com.evrizo.mobile.android.ui.fragments.compose

data class ProfilePage(val titleResourceId: Int, val descriptionResourceId: Int, val imageResourceId: Int) {
    /**
     * Prints under the name Page, not the default ProfilePage form.
     */
    override fun toString(): String = "Page(title=$titleResourceId, description=$descriptionResourceId, image=$imageResourceId)"
}
