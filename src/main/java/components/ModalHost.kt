/*
 * Hosts a chat screen in the app's theme, over a surface on which its dialogs and sheets open.
 */
package components

import androidx.compose.runtime.Composable
import theme.ContentSurface

@Composable
fun ModalHost(content: @Composable () -> Unit) {
    ContentSurface(content)
}
