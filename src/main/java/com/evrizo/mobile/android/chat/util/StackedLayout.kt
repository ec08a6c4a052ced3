/*
 * Stacks composable children vertically, each directly below the one before, all starting at x =
 * 0. StackedLayout remembers a measure policy keyed on content, so passing a new content lambda
 * rebuilds it. measureStacked measures every child, takes the largest width as the layout width and
 * the sum of heights as its height, and placeStacked then hands each child its offset. With two or
 * more children the content is measured a second time before placement.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize

@Composable
fun StackedLayout(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = ComposableSingletons.getDefaultContent(),
) {
    val measurePolicy = remember<SubcomposeMeasureScope.(Constraints) -> MeasureResult>(content) {
        { constraints -> measureStacked(content, this, constraints) }
    }
    SubcomposeLayout(
        modifier = modifier,
        measurePolicy = measurePolicy,
    )
}

private fun measureStacked(
    content: @Composable () -> Unit,
    subcomposeLayoutScope: SubcomposeMeasureScope,
    constraints: Constraints,
): MeasureResult {
    // Slot 0 measures every child with the incoming constraints unchanged.
    val headerPlaceables = subcomposeLayoutScope.subcompose(0, content).map { it.measure(constraints) }
    var desiredSize = IntSize.Zero
    var i = 0
    // Each pass folds one placeable into desiredSize; once i runs past the last index the loop
    // returns. Example: children giving width/height of 40/10 and 60/20 produce a 60 by 30 layout.
    while (true) {
        val sizeSoFar = desiredSize
        if (i < headerPlaceables.size) {
            desiredSize = IntSize(
                Math.max(
                    sizeSoFar.width,
                    headerPlaceables[i].width
                ),
                sizeSoFar.height + headerPlaceables[i].height
            )
            i++
        } else {
            val sw = sizeSoFar.width
            val sh = sizeSoFar.height

            // With more than one item, the content is measured again so every item is at least as wide as the widest one.
            if (!headerPlaceables.isEmpty() && headerPlaceables.size > 1) {
                // A distinct slot id keeps this second composition apart from slot 0; in the
                // example every child is now measured with minWidth 60, while the reported size
                // stays 60 by 30 from the first pass.
                val footerPlaceables =
                    subcomposeLayoutScope.subcompose(1, content).map {
                        it.measure(
                            Constraints(
                                minWidth = sizeSoFar.width,
                                maxWidth = constraints.maxWidth
                            )
                        )
                    }
                return subcomposeLayoutScope.layout(sw, sh) {
                    placeStacked(footerPlaceables, this)
                }
            }
            // With exactly one child the first measurement is placed as is; with none the layout
            // is 0 by 0 and nothing is placed.
            return subcomposeLayoutScope.layout(sw, sh) {
                placeStacked(headerPlaceables, this)
            }
        }
    }
}

private fun placeStacked(
    currentPlaceables: List<Placeable>,
    placeScope: Placeable.PlacementScope,
) {
    // Each child gets the offset (0, y), where y is the sum of heights of all children before it, so
    // the first sits at (0, 0).
    var y = 0
    var count = 0
    while (count < currentPlaceables.size) {
        with(placeScope) {
            currentPlaceables[count].place(0, y)
        }
        y += currentPlaceables[count].height
        count++
    }
}
