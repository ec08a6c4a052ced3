/*
 * Lays out a content slot with up to four optional icons, one on each side, all tinted with the
 * same colour. The content box and the icons constrain each other in both directions. Each box
 * edge anchors to the inner edge of the icon on that side. Each icon is pinned to the matching
 * parent edge and centred along the box. Each side's null check in the box constraints must match
 * its let block, so the box only links to refs that an image is actually attached to.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * A null resource id leaves that side without an icon, so the content reaches that edge of the
 * parent.
 */
@Composable
fun DrawableWrapper(
    modifier: Modifier = Modifier,
    tintColor: Color,
    @DrawableRes drawableTop: Int? = null,
    @DrawableRes drawableStart: Int? = null,
    @DrawableRes drawableBottom: Int? = null,
    @DrawableRes drawableEnd: Int? = null,
    content: @Composable () -> Unit,
) {
    ConstraintLayout(
        modifier = modifier
    ) {
        // All five refs are created on every composition, but a ref for an absent icon is never
        // attached to an image.
        val (startRef, topRef, bottomRef, endRef, containerRef) = createRefs()

        // Box that holds the content
        Box(
            modifier = Modifier.constrainAs(containerRef) {
                // Each edge is linked to the neighbouring drawable, or to the parent when there is none
                top.linkTo(
                    anchor = when (drawableTop) {
                        null -> parent.top
                        else -> topRef.bottom
                    }
                )
                bottom.linkTo(
                    anchor = when (drawableBottom) {
                        null -> parent.bottom
                        else -> bottomRef.top
                    }
                )
                start.linkTo(
                    anchor = when (drawableStart) {
                        null -> parent.start
                        else -> startRef.end
                    }
                )
                end.linkTo(
                    anchor = when (drawableEnd) {
                        null -> parent.end
                        else -> endRef.start
                    }
                )
            },
            contentAlignment = Alignment.TopStart,
        ) {
            // Content sits at the box's top-start, so a box wider or taller than the content
            // leaves its extra space at the end and bottom.
            content()
        }

        drawableTop?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.constrainAs(topRef) {
                    // Linking both start and end to the box centres the icon over the box's width
                    // rather than the parent's. If the box is 200 wide and the icon 24, the icon
                    // is inset 88 on each side.
                    top.linkTo(parent.top)
                    start.linkTo(containerRef.start)
                    end.linkTo(containerRef.end)
                },
                colorFilter = ColorFilter.tint(tintColor)
            )
        }

        drawableStart?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.constrainAs(startRef) {
                    // Top and bottom both follow the box, so the icon stays vertically centred
                    // beside the content as the content grows.
                    top.linkTo(containerRef.top)
                    bottom.linkTo(containerRef.bottom)
                    start.linkTo(parent.start)
                },
                colorFilter = ColorFilter.tint(tintColor)
            )
        }

        drawableBottom?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.constrainAs(bottomRef) {
                    // The bottom icon mirrors the top one, pinned to the parent's bottom and
                    // centred under the box.
                    bottom.linkTo(parent.bottom)
                    start.linkTo(containerRef.start)
                    end.linkTo(containerRef.end)
                },
                colorFilter = ColorFilter.tint(tintColor)
            )
        }

        drawableEnd?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.constrainAs(endRef) {
                    top.linkTo(containerRef.top)
                    bottom.linkTo(containerRef.bottom)
                    // The end icon mirrors the start one, pinned to the parent's end and
                    // vertically centred on the box.
                    end.linkTo(parent.end)
                },
                colorFilter = ColorFilter.tint(tintColor)
            )
        }
    }
}
