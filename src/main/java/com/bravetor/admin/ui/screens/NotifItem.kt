package com.bravetor.admin.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

private data class NotifItem(
    val id: Int,
    val icon: ImageVector,
    val title: String,
    val content: String,
    val time: String,
    val type: NotifType
)

/**
 * label holds each type's display text, separate from the enum name.
 */
private enum class NotifType(val label: String) {
    CHAT("聊天通知"),
    OFFICIAL("官方通知")
}
