package com.bravetor.admin.ui.screens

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

/** 界面与显示：深色模式、字体大小、多语言、翻译四项入口。 */
@Composable
fun DisplayScreen(
    onBack: () -> Unit = {},
    onOpenDarkMode: () -> Unit = {},
    onOpenFontSize: () -> Unit = {},
    onOpenLanguage: () -> Unit = {},
    onOpenTranslation: () -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        SubPageHeader("界面与显示", onBack)
        Spacer(Modifier.height(16.dp))
        FormGroup {
            FormValueRow("深色模式", DisplayPrefs.modeLabel, onOpenDarkMode)
            FormDivider()
            FormValueRow("字体大小", "", onOpenFontSize)
            FormDivider()
            FormValueRow("多语言", DisplayPrefs.language, onOpenLanguage)
            FormDivider()
            FormValueRow("翻译", "", onOpenTranslation)
        }
        Spacer(Modifier.height(40.dp))
    }
}

/** 深色模式：跟随系统，或手动选浅色 / 深色；和多语言一样只在「完成」时保存。 */
@Composable
fun DarkModeScreen(onBack: () -> Unit = {}) {
    var followSystem by remember { mutableStateOf(DisplayPrefs.followSystem) }
    var darkMode by remember { mutableStateOf(DisplayPrefs.darkMode) }
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        FormPageHeaderCancelDone("深色模式", onBack) {
            DisplayPrefs.followSystem = followSystem
            DisplayPrefs.darkMode = darkMode
            onBack()
        }
        Spacer(Modifier.height(16.dp))
        FormGroup {
            FormSwitchRow("跟随系统", followSystem) { followSystem = it }
        }
        Spacer(Modifier.height(8.dp))
        FormNote("开启后，将跟随系统打开或关闭深色模式。")
        // 手动选择只在不跟随系统时出现
        if (!followSystem) {
            Spacer(Modifier.height(16.dp))
            FormGroup {
                FormCheckRow("浅色", !darkMode) { darkMode = false }
                FormDivider()
                FormCheckRow("深色", darkMode) { darkMode = true }
            }
        }
        Spacer(Modifier.height(40.dp))
    }
}
