/*
 * Lets the user pick a font size level from 1 to 7 with a slider, and shows that size live in
 * sample chat bubbles before anything is saved. The chosen level lives only in local Compose
 * state, seeded from DisplayPrefs.fontSizeLevel. Each slider move recomposes the screen,
 * recomputes the preview size and passes it down to FontPreview. The level is written back to
 * DisplayPrefs only by the trailing lambda given to the header, which then calls onBack; the plain
 * onBack callback leaves the stored preference unchanged.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.ui.components.FormNote
import com.bravetor.admin.ui.components.FormPageHeaderCancelDone
import com.bravetor.admin.ui.theme.AdminColors
import com.bravetor.admin.ui.theme.DisplayPrefs
import kotlin.math.roundToInt

@Composable
fun FontSizeScreen(onBack: () -> Unit = {}) {
    // The stored value is read only when the screen enters composition. Because remember has no
    // key, later changes to DisplayPrefs while the screen is open do not reset the slider.
    var level by remember { mutableStateOf(DisplayPrefs.fontSizeLevel) }
    // 把档位映射成实际字号，让预览气泡随滑块即时变化
    val previewSize = (12 + level * 2).sp
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        // Only this lambda saves the level. For example, dragging to 5 and then leaving through
        // the plain onBack keeps the old stored value.
        FormPageHeaderCancelDone("字体大小", onBack) {
            DisplayPrefs.fontSizeLevel = level
            onBack()
        }
        Spacer(Modifier.height(16.dp))

        // weight(1f) gives the preview all the height left after the header, note, slider and
        // labels, so those stay at the bottom and the preview shrinks on short screens. Level 1
        // gives 12 + 1 × 2 = 14sp and level 7 gives 26sp.
        FontPreview(fontSize = previewSize, modifier = Modifier.weight(1f))

        Spacer(Modifier.height(14.dp))
        FormNote("拖动下面的滑块，可设置字体大小。设置后，会改变聊天和应用全部的字体大小。如果在使用过程中存在问题或意见，可反馈给官方团队。")
        Spacer(Modifier.height(14.dp))
        // With valueRange 1..7 and steps = 5, the slider has seven stops, one for each whole
        // level. Rounding and coerceIn keep level a whole number in 1..7 even if the reported
        // float falls between stops, so 3.98 becomes 4.
        Slider(
            value = level.toFloat(),
            onValueChange = { level = it.roundToInt().coerceIn(1, 7) },
            valueRange = 1f..7f,
            steps = 5,
            colors = SliderDefaults.colors(
                thumbColor = AdminColors.primary,
                activeTrackColor = AdminColors.primary,
                inactiveTrackColor = AdminColors.surfaceVariant
            )
        )
        // The small and large "A" mark the two ends of the track at a fixed 12sp and 20sp, while
        // the middle text shows the current level out of 7.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("A", color = AdminColors.textMuted, fontSize = 12.sp)
            Text("$level / 7 档", color = AdminColors.textMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            Text("A", color = AdminColors.textPrimary, fontSize = 20.sp)
        }
        Spacer(Modifier.height(16.dp))
    }
}

/** 预览：模拟聊天气泡，气泡字号随 fontSize 变化 */
@Composable
private fun FontPreview(fontSize: TextUnit, modifier: Modifier = Modifier) {
    // Clipping and background come before padding, so the 14dp inset sits inside the rounded card
    // colour.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(AdminColors.card)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // 自己发出的（右）
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            // Bubbles are at most 230dp wide, so long text wraps. Line height is 1.4 times the
            // font size, so 14sp text gets 19.6sp lines at every level.
            Box(
                Modifier
                    .widthIn(max = 230.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(AdminColors.primary)
                    .padding(10.dp)
            ) { Text("预览字体大小", color = Color.White, fontSize = fontSize, lineHeight = fontSize * 1.4f) }
            Spacer(Modifier.width(8.dp))
            Avatar("我", AdminColors.primary)
        }
        // 对方回复（左）
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Avatar("对", AdminColors.surfaceVariant, AdminColors.textPrimary)
            Spacer(Modifier.width(8.dp))
            Box(
                Modifier
                    .widthIn(max = 230.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(AdminColors.surfaceVariant)
                    .padding(10.dp)
            ) { Text("拖动下面的滑块，可设置字体大小", color = AdminColors.textPrimary, fontSize = fontSize, lineHeight = fontSize * 1.4f) }
        }
        // The longest sample shows how text wrapped over several lines looks at the selected size.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Avatar("对", AdminColors.surfaceVariant, AdminColors.textPrimary)
            Spacer(Modifier.width(8.dp))
            Box(
                Modifier
                    .widthIn(max = 230.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(AdminColors.surfaceVariant)
                    .padding(10.dp)
            ) { Text("设置后，会改变聊天和应用全部的字体大小。如果在使用过程中存在问题或意见，可反馈给官方团队", color = AdminColors.textPrimary, fontSize = fontSize, lineHeight = fontSize * 1.4f) }
        }
    }
}

/**
 * Draws a fixed 32dp circle with a 12sp label that does not follow the chosen level. The text
 * colour defaults to white and is passed as textPrimary for the light surfaceVariant avatars.
 */
@Composable
private fun Avatar(text: String, color: Color, textColor: Color = Color.White) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(color),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
