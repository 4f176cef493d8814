/*
 * Renders a scrollable subpage whose two buttons each only set a local flag that brings up an
 * AlertDialog. Both flags are held with remember, so they survive recomposition but reset when the
 * screen leaves composition. Every dialog button and every outside dismissal sets its flag back to
 * false, and nothing else in this function runs on confirmation.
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bravetor.admin.ui.components.FormNote
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/**
 * onBack is only forwarded to SubPageHeader; with the default empty lambda, callers may omit it
 * and that callback does nothing.
 */
@Composable
fun ChatRecordsScreen(onBack: () -> Unit = {}) {
    // The two flags are independent: each button sets only its own, and each dialog clears only
    // its own.
    var confirmClear by remember { mutableStateOf(false) }
    var showExported by remember { mutableStateOf(false) }
    // Modifier order matters: status bar padding sits outside the scroll, while the trailing
    // padding is applied inside the scrolled content.
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SubPageHeader("聊天记录管理", onBack)
        Spacer(Modifier.height(16.dp))
        FormNote("清空或导出会作用于本机保存的全部聊天记录。")
        Spacer(Modifier.height(12.dp))
        FormPrimaryButton("导出全部聊天记录", onClick = { showExported = true })
        Spacer(Modifier.height(14.dp))
        // danger = true marks this as the destructive action; how that looks is decided by
        // FormPrimaryButton.
        FormPrimaryButton("清空全部聊天记录", onClick = { confirmClear = true }, danger = true)
        Spacer(Modifier.height(40.dp))
    }
    // The dialogs are declared after the Column, so each shows as its own window above the page
    // rather than inside the scroll.
    if (showExported) {
        AlertDialog(
            onDismissRequest = { showExported = false },
            confirmButton = { TextButton(onClick = { showExported = false }) { Text("确定", color = AdminColors.cyan) } },
            title = { Text("导出完成", color = AdminColors.textPrimary, fontWeight = FontWeight.Bold) },
            text = { Text("聊天记录已导出到手机存储目录。", color = AdminColors.textSecondary) },
            containerColor = AdminColors.card,
        )
    }
    // Unlike the export dialog, this one has a dismiss button, but both buttons only clear
    // confirmClear.
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            confirmButton = { TextButton(onClick = { confirmClear = false }) { Text("确认清空", color = AdminColors.danger, fontWeight = FontWeight.Bold) } },
            dismissButton = { TextButton(onClick = { confirmClear = false }) { Text("取消", color = AdminColors.textMuted) } },
            title = { Text("清空全部聊天记录？", color = AdminColors.textPrimary, fontWeight = FontWeight.Bold) },
            text = { Text("此操作不可撤销。", color = AdminColors.textSecondary) },
            containerColor = AdminColors.card,
        )
    }
}
