/*
 * Draws a row of equal-width text segments with a rounded pill behind the selected one, and the
 * pill springs to that segment's position and width. During layout, each segment writes its
 * measured x offset and width into two state maps. The entries for selectedIndex are converted
 * from pixels to dp and become the animation targets. Tapping a segment only calls onSelect, so
 * the caller must pass back the new selectedIndex before the pill and label styling move.
 */
package com.bravetor.admin.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravetor.admin.ui.theme.AdminColors

import kotlin.math.roundToInt

@Composable
fun SegmentedTabs(
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // Track each segment's laid-out position + width so the pill can slide/resize to it.
    val offsets = remember { mutableStateMapOf<Int, IntOffset>() }
    val widths = remember { mutableStateMapOf<Int, Int>() }

    // Before the first layout pass the maps are empty, so both targets fall back to 0 and the pill
    // starts with no width at the left edge. When positions arrive, the state-map writes cause
    // recomposition and the pill springs out to its target. An out-of-range selectedIndex also
    // gets 0.
    val targetX = offsets[selectedIndex]?.x ?: 0
    val targetW = widths[selectedIndex] ?: 0
    // Both animations use the same spring stiffness, so the slide and the resize settle at a
    // similar pace.
    val indicatorX by animateDpAsState(
        targetValue = with(density) { targetX.toDp() },
        animationSpec = spring(stiffness = 400f),
        label = "segX",
    )
    val indicatorW by animateDpAsState(
        targetValue = with(density) { targetW.toDp() },
        animationSpec = spring(stiffness = 400f),
        label = "segW",
    )

    // The 4.dp padding insets both the pill and the Row by the same amount. Because of this, a
    // segment's positionInParent x inside the Row lines up with the pill's offset in this box.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(42.dp)
            .clip(RoundedCornerShape(50))
            .background(AdminColors.surfaceVariant)
            .border(1.dp, AdminColors.border, RoundedCornerShape(50))
            .padding(4.dp),
    ) {
        // Sliding/resizing pill behind the labels.
        Box(
            modifier = Modifier
                .offset(x = indicatorX)
                .width(indicatorW)
                .fillMaxHeight()
                .shadow(2.dp, RoundedCornerShape(50))
                .clip(RoundedCornerShape(50))
                .background(AdminColors.background),
        )
        Row(Modifier.fillMaxWidth().fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
            // Map keys are indices, so entries for removed options stay in the maps, but only the
            // selectedIndex entry is ever read.
            options.forEachIndexed { i, label ->
                val selected = i == selectedIndex
                // weight(1f) gives each segment an equal share of the row. For example, three
                // options in a 300px-wide row measure about 100px each, at x 0, 100 and 200.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .onGloballyPositioned { coordinates ->
                            offsets[i] = IntOffset(coordinates.positionInParent().x.roundToInt(), 0)
                            // Width is stored in pixels, and the density conversion above turns it
                            // into dp for the pill.
                            widths[i] = coordinates.size.width
                        }
                        .clip(RoundedCornerShape(50))
                        .clickable { onSelect(i) },
                    contentAlignment = Alignment.Center,
                ) {
                    // The selected label is drawn in the primary color with SemiBold weight, while
                    // the others are muted with Medium weight.
                    Text(
                        text = label,
                        color = if (selected) AdminColors.textPrimary else AdminColors.textMuted,
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                    )
                }
            }
        }
    }
}
