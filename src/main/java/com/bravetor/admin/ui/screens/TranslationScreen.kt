/*
 * Two Compose screens edit translation settings held in the shared DisplayPrefs object.
 * TranslationScreen shows the current target language and an auto-translate switch; tapping the
 * language row only calls onOpenTranslateTo, leaving navigation to the caller. TranslateToScreen
 * keeps a local pending choice and copies it into DisplayPrefs.translateTo only from the header's
 * trailing action, so leaving through onBack alone keeps the stored value.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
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
import com.bravetor.admin.ui.components.FormCheckRow
import com.bravetor.admin.ui.components.FormDivider
import com.bravetor.admin.ui.components.FormGroup
import com.bravetor.admin.ui.components.FormNote
import com.bravetor.admin.ui.components.FormPageHeaderCancelDone
import com.bravetor.admin.ui.components.FormSwitchRow
import com.bravetor.admin.ui.components.FormValueRow
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.DisplayPrefs

@Composable
fun TranslationScreen(
    onBack: () -> Unit = {},
    onOpenTranslateTo: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SubPageHeader(title = "翻译", onBack = onBack)

        Spacer(modifier = Modifier.height(16.dp))
        FormGroup {
            FormValueRow(label = "将文字翻译为", value = DisplayPrefs.translateTo, onClick = onOpenTranslateTo)
        }

        Spacer(modifier = Modifier.height(10.dp))
        FormNote("在聊天、网页及图片中使用翻译功能时，文字会被翻译为所选语言。")

        Spacer(modifier = Modifier.height(18.dp))
        FormGroup {
            // The switch writes to DisplayPrefs on every toggle, with no confirm step, unlike the
            // language page.
            FormSwitchRow(
                label = "翻译聊天中的消息",
                checked = DisplayPrefs.autoTranslateChat,
                onCheckedChange = { DisplayPrefs.autoTranslateChat = it }
            )
        }

        Spacer(modifier = Modifier.height(10.dp))
        FormNote("开启后，所有聊天收到的消息会被自动翻译。")

        Spacer(modifier = Modifier.height(40.dp))
    }
}

@Composable
fun TranslateToScreen(onBack: () -> Unit = {}) {
    // remember seeds the choice once from DisplayPrefs.translateTo when the screen enters
    // composition; taps change only this local state until the header's trailing action stores it.
    var selected by remember { mutableStateOf(DisplayPrefs.translateTo) }
    // Rows are matched to the choice by string equality, so a stored value not in this list leaves
    // every row unchecked.
    val options = listOf("中文", "英文")

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FormPageHeaderCancelDone("将文字翻译为", onBack) {
            // The pref is written before onBack runs, so the store happens before the screen is
            // left.
            DisplayPrefs.translateTo = selected
            onBack()
        }

        Spacer(modifier = Modifier.height(16.dp))
        FormGroup {
            options.forEachIndexed { i, opt ->
                FormCheckRow(
                    label = opt,
                    selected = selected == opt,
                    onClick = { selected = opt }
                )
                // Dividers go only between rows: with two options, one divider follows the first
                // row and none follows the last.
                if (i != options.lastIndex) FormDivider()
            }
        }

        Spacer(modifier = Modifier.height(40.dp))
    }
}
