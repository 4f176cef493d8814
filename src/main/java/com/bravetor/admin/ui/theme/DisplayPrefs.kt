/*
 * Holds app-wide appearance and language preferences as Compose snapshot state, so composables
 * that read them, such as AdminAppTheme, recompose when a value changes.
 */
package com.bravetor.admin.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * "应用外观"全局偏好（仅在内存中维护）。
 *
 * followSystem 为 true 时跟随系统浅/深模式，否则由 darkMode 决定。
 */
object DisplayPrefs {
    /**
     * When true, AdminAppTheme ignores darkMode, and modeLabel shows the follow-system text
     * whatever darkMode holds.
     */
    var followSystem by mutableStateOf(true)

    var darkMode by mutableStateOf(true)

    var fontSizeLevel by mutableStateOf(4) // default 4

    /** 界面语言。 */
    var language by mutableStateOf("中文")

    /** 聊天翻译目标语言。 */
    var translateTo by mutableStateOf("中文")

    /** 是否自动翻译聊天消息。 */
    var autoTranslateChat by mutableStateOf(false)

    /** 当前外观模式的显示文字。 */
    val modeLabel: String
        get() = if (followSystem) "跟随系统" else if (darkMode) "深色" else "浅色"
}
