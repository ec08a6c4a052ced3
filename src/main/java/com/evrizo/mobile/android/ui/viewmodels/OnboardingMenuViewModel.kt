/*
 * Supplies the fixed onboarding pages as ProfilePage entries, each holding a title, a description
 * and a drawable resource id. The pages are shown in list order, from the left menu through to the
 * long-press on a contact card.
 */
package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ui.fragments.compose.ProfilePage

class OnboardingMenuViewModel : ViewModel() {
    fun getItems() = listOf(
        ProfilePage(R.string.onboarding_menu_title, R.string.onboarding_menu_desc, R.drawable.ic_content_tutorial_leftmenu),
        ProfilePage(R.string.personal_setting, R.string.personal_setting_desc, R.drawable.ic_content_tutorial_rightmenu),
        ProfilePage(R.string.connect_with_people, R.string.connect_with_people_desc, R.drawable.ic_content_tutorial_contactsscreen),
        ProfilePage(R.string.mark_as_favourite, R.string.mark_as_favourite_description, R.drawable.ic_content_tutorial_contactcardlongpress),
    )
}
