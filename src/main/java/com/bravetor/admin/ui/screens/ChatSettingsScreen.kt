/*
 * Renders the chat settings page as a scrolling column of four switches, three of them followed by
 * an explanatory note. Each switch's value lives only in local remembered Compose state. Toggling
 * a switch recomposes it, but nothing is stored or reported outward. The header's back action goes
 * to onBack, which does nothing by default.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravetor.admin.ui.components.FormGroup
import com.bravetor.admin.ui.components.FormNote
import com.bravetor.admin.ui.components.FormSwitchRow
import com.bravetor.admin.ui.components.SubPageHeader

/**
 * 聊天设置：选项少，多用开关。
 */
@Composable
fun ChatSettingsScreen(onBack: () -> Unit = {}) {
    // Because remember keeps these flags only while the screen is in composition, they return to
    // these defaults (on, off, on, off) each time it is shown again.
    var earpiece by remember { mutableStateOf(true) }       // 使用听筒播放消息
    var separateSend by remember { mutableStateOf(false) }  // 使用独立的发送按钮
    var autoDownload by remember { mutableStateOf(true) }   // 自动下载在其他设备查看过的内容
    var keepOriginal by remember { mutableStateOf(false) }  // 保留查看过的原图、原视频

    // statusBarsPadding comes before verticalScroll, so the scroll area starts below the status
    // bar. padding comes after it, so the margins sit inside the scrolling content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SubPageHeader("聊天", onBack)

        Spacer(Modifier.height(16.dp))
        FormGroup {
            // Each callback writes the new value back to its state variable; without that write
            // the switch would stay at its old position.
            FormSwitchRow("使用听筒播放消息", earpiece) { earpiece = it }
        }

        Spacer(Modifier.height(16.dp))
        FormGroup {
            FormSwitchRow("使用独立的发送按钮", separateSend) { separateSend = it }
        }
        // Notes sit outside their FormGroup with an 8dp gap, tighter than the 16dp between groups.
        Spacer(Modifier.height(8.dp))
        FormNote("开启后，键盘上的发送按钮会被替换成换行。")

        Spacer(Modifier.height(16.dp))
        FormGroup {
            FormSwitchRow("自动下载在其他设备查看过的内容", autoDownload) { autoDownload = it }
        }
        Spacer(Modifier.height(8.dp))
        FormNote("包括「图片、视频和文件」。")

        Spacer(Modifier.height(16.dp))
        FormGroup {
            FormSwitchRow("保留查看过的原图、原视频", keepOriginal) { keepOriginal = it }
        }
        Spacer(Modifier.height(8.dp))
        FormNote("开启后，保留「已发送」和「已接收并查看」的原图原视频。开启前的原图原视频不受影响。")

        // This spacer leaves 40dp below the last note when the page is scrolled to the end.
        Spacer(Modifier.height(40.dp))
    }
}
