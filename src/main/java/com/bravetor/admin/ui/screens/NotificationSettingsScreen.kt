/*
 * Shows a scrollable page of notification switches in two titled groups, under a header whose back
 * action calls onBack. Each switch reads one remembered Boolean and writes the new value back
 * through its lambda, which triggers recomposition. All six values start true and are held only in
 * this composable; nothing shown here saves them or passes them out.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.bravetor.admin.ui.components.FormDivider
import com.bravetor.admin.ui.components.FormGroup
import com.bravetor.admin.ui.components.FormSectionTitle
import com.bravetor.admin.ui.components.FormSwitchRow
import com.bravetor.admin.ui.components.SubPageHeader

@Composable
fun NotificationSettingsScreen(onBack: () -> Unit = {}) {
    // remember keeps each value across recompositions, but every value returns to true once the
    // screen leaves composition.
    var systemMessage by remember { mutableStateOf(true) }
    var callWhenClosed by remember { mutableStateOf(true) }
    var inAppBanner by remember { mutableStateOf(true) }
    var messageSound by remember { mutableStateOf(true) }
    // This is kept apart from callWhenClosed so the two call switches in different groups toggle
    // independently.
    var callWhenOpen by remember { mutableStateOf(true) }
    var vibrate by remember { mutableStateOf(true) }

    // statusBarsPadding comes before verticalScroll, so the scroll viewport starts below the
    // status bar. The inner padding scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        SubPageHeader("\u901a\u77e5", onBack)
        Spacer(Modifier.height(16.dp))

        FormSectionTitle("后台端未打开时")
        FormGroup {
            // Dividers go only between rows, so a group of n rows has n minus 1 dividers.
            FormSwitchRow("系统消息通知", systemMessage) { systemMessage = it }
            FormDivider()
            FormSwitchRow("语音通话通知", callWhenClosed) { callWhenClosed = it }
        }
        Spacer(Modifier.height(18.dp))

        FormSectionTitle("后台端打开时")
        FormGroup {
            FormSwitchRow("后台端内消息横幅", inAppBanner) { inAppBanner = it }
            FormDivider()
            FormSwitchRow("消息提示音", messageSound) { messageSound = it }
            FormDivider()
            FormSwitchRow("语音通话通知", callWhenOpen) { callWhenOpen = it }
            FormDivider()
            FormSwitchRow("振动", vibrate) { vibrate = it }
        }
        // The trailing 40 dp gap is inside the scrolled column, so it follows the last group at
        // the end of the scroll.
        Spacer(Modifier.height(40.dp))
    }
}
