/*
 * Renders a chat reply preview: a rounded, tappable box with the sender name, a short text or a
 * "Photo" fallback, and an optional thumbnail on the right. QuotedMessage builds the content and
 * the thumbnail and passes both to QuoteFrame. QuoteFrame's measure policy lays the content out
 * from the left and pins the child tagged with layoutId "image" to the right edge. One
 * pointerInput block detects press, tap and long press, and feeds the press indication through a
 * shared interaction source.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrizo.mobile.android.R
import kotlin.math.max

/**
 * Places every child in one row, but puts the child tagged "image" flush with the right edge of
 * the measured width instead of after the previous child.
 */
@Composable
private fun QuoteFrame(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    image: (@Composable () -> Unit)? = null,
) {
    // Lays children out in a row; the "image" child is aligned to the right edge
    val measurePolicy = MeasurePolicy { measurables, constraints ->
        println(
            "QuoteImageRow() Layout measurables: ${measurables.size}, constraints: $constraints"
        )
        // Stays -1 when no child carries the "image" tag, and then every placeable is laid out in
        // sequence; if several children carry the tag, only the last index is kept.
        val imageIndex = measurables.indexOfLast { it.layoutId == "image" }
        val imagePlaceable = measurables.getOrNull(imageIndex)?.measure(constraints.copy(minWidth = 0))
        val contentMaxWidth = if (constraints.hasBoundedWidth) {
            (constraints.maxWidth - (imagePlaceable?.width ?: 0)).coerceAtLeast(0)
        } else constraints.maxWidth
        val placeables =
            measurables.mapIndexed { index: Int, measurable: Measurable ->
                // Each child gets the incoming constraints with minWidth set to 0, so it may be
                // narrower than the parent's minimum; the image is measured first, and the other
                // children share the maxWidth left beside it.
                if (index == imageIndex) imagePlaceable!! else measurable.measure(
                    constraints = constraints.copy(minWidth = 0, maxWidth = contentMaxWidth)
                )
            }

        // The width is the sum of all child widths and the height is the tallest child, e.g.
        // content 200×48 and image 60×60 give 260×60.
        val rowIntSize: IntSize = placeables.fold(IntSize.Zero) { acc, placeable ->
            IntSize(
                width = acc.width + placeable.width,
                height = max(acc.height, placeable.height)
            )
        }

        // Caps the summed width at the parent's maximum; with a maxWidth of 240, the 260 above
        // becomes 240.
        val width = rowIntSize.width.coerceAtMost(constraints.maxWidth)

        layout(width, rowIntSize.height) {
            var xPosition = 0

            // Non-image children advance xPosition in order; the image child does not, so its
            // position is independent of where the others end.
            placeables.forEachIndexed { index, placeable ->
                if (index != imageIndex) {
                    placeable.placeRelative(xPosition, 0)
                    xPosition += placeable.width
                } else {
                    // With the example numbers, the image lands at 240 - 60 = 180 and stays inside
                    // the capped width.
                    placeable.placeRelative(width - placeable.width, 0)
                }
            }
        }
    }
    // Draw predefined components to the screen
    Layout(
        content = {
            if (image != null) {
                // The content is emitted before the image, so the image is the later measurable;
                // when the image lambda draws nothing, only the content is measured.
                content()
                image()
            } else {
                content()
            }
        },
        modifier = modifier,
        measurePolicy = measurePolicy
    )
}

@Composable
fun QuotedMessage(
    modifier: Modifier = Modifier,
    text: String? = null,
    @DrawableRes imageRes: Int? = null,
    senderName: String = "You", // TODO use user name
    onItemClick: () -> Unit = {},
    onLongPress: ((Offset) -> Unit)? = null,
    backgroundColor: Color = MaterialTheme.colors.primary,
) {
    // Interaction source for the press indication
    val interactionSource = remember { MutableInteractionSource() }

    // The background is the given color in a light theme and that color at 10% alpha in a dark
    // one, with 8 dp rounded corners; indication reads the same interactionSource that the press
    // handler emits into.
    QuoteFrame(
        modifier = modifier
            .background(
                color = if (MaterialTheme.colors.isLight) backgroundColor
                else backgroundColor.copy(alpha = 0.1f),
                shape = RoundedCornerShape(8.dp)
            ).indication(interactionSource, LocalIndication.current)
            .pointerInput(onItemClick, onLongPress) {
                // onPress emits a Press, waits in tryAwaitRelease until the pointer lifts or the
                // gesture is cancelled, and then emits the matching Release either way, so the
                // indication always ends; a tap calls onItemClick, and a long press passes its
                // offset to onLongPress when one is set.
                detectTapGestures(
                    onLongPress = onLongPress,
                    onPress = { offset: Offset ->
                        val press = PressInteraction.Press(offset)
                        interactionSource.emit(press)
                        tryAwaitRelease()
                        interactionSource.emit(PressInteraction.Release(press))
                    },
                    onTap = {
                        onItemClick()
                    }
                )
            },
        content = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Draw color line on left
                Surface(
                    modifier = Modifier.fillMaxHeight().width(4.dp),
                    color = colorResource(id = R.color.accent_color)
                ) {

                }

                // wrapContentWidth keeps the column at the width of its text, and QuoteFrame then
                // adds that width to the thumbnail width.
                Column(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                        .wrapContentWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Text(
                        text = senderName,
                        color = MaterialTheme.colors.onSurface, // TODO might have to change
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // The medium content alpha applies only to the icon and message text inside
                    // this provider, which dims them relative to the sender name above.
                    CompositionLocalProvider(
                        LocalContentAlpha provides ContentAlpha.medium
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The image icon and its 4 dp gap appear only when a thumbnail
                            // resource is given, marking the quote as a photo.
                            if (imageRes != null) {
                                Icon(
                                    imageVector = Icons.Default.Image,
                                    contentDescription = null
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                            }
                            // A null text falls back to "Photo"; longer text is cut to three lines
                            // with an ellipsis.
                            Text(
                                text ?: "Photo",
                                maxLines = 3,
                                overflow = TextOverflow.Ellipsis,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        },
        image = {
            if (imageRes != null) {
                // QuoteFrame matches this layoutId tag against "image"; only the end corners are
                // rounded, to follow the box's right-side 8 dp corners, and Crop fills the 60 dp
                // square without distortion.
                Image(
                    painterResource(id = imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .layoutId("image") // Used to determine if placeable is the image placeable
                        .size(60.dp)
                        .clip(
                            RoundedCornerShape(
                                topEnd = 8.dp,
                                bottomEnd = 8.dp
                            )
                        ),
                    contentScale = ContentScale.Crop
                )
            }
        }
    )
}
