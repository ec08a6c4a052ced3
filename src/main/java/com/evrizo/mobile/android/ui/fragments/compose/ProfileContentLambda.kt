/*
 * Holds the view model, three callbacks and the outer padding, and draws the profile content with
 * them.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel

internal class ProfileContentLambda(
    private val model: ProfileViewViewModel,
    private val onClose: () -> Unit,
    private val onSelect: (String) -> Unit,
    private val onSubmit: (String, String, String, Boolean) -> Unit,
    private val padding: PaddingValues
) {
    val content: @Composable () -> Unit = {
        ProfileContent(model, onClose, onSelect, onSubmit, Modifier.padding(padding))
    }
}
