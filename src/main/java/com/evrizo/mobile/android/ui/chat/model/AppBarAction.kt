/*
 * One action button of the contextual app bar shown while a message is selected.
 */
package com.evrizo.mobile.android.ui.chat.model

import androidx.compose.ui.graphics.vector.ImageVector

data class AppBarAction(val icon: ImageVector, val contentDescription: String?, val onClick: () -> Unit)
