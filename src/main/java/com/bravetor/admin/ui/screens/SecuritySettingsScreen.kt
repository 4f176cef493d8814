/*
 * Renders a scrollable page of third-party login rows, each marked as unbound, under a header
 * whose back action calls onBack. Tapping any row stores a fixed hint message in local state.
 * While that state is non-null, an alert dialog shows it, and either dialog action clears it. No
 * binding is performed here.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.statusBarsPadding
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
import androidx.compose.ui.unit.sp

import com.bravetor.admin.ui.components.FormDivider
import com.bravetor.admin.ui.components.FormGroup
import com.bravetor.admin.ui.components.FormNote
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/**
 * Display order of the rows; the divider check below compares against this list's lastIndex, so
 * adding or removing labels needs no other change.
 */
private val OauthLabels = listOf("通过 Apple 登录", "通过 Facebook 登录", "通过 WeChat 登录")

/** 更多安全设置：第三方账号登录入口。 */
@Composable
fun SecuritySettingsScreen(onBack: () -> Unit = {}) {
    // Dialog message: null hides the dialog, any row tap sets it, and confirm or dismiss resets it
    // to null.
    var hint by remember { mutableStateOf<String?>(null) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        SubPageHeader("更多安全设置", onBack)
        Spacer(Modifier.height(16.dp))

        FormGroup {
            // The index serves only to skip the divider after the final row, so three labels give
            // two dividers.
            OauthLabels.forEachIndexed { i, label ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { hint = "第三方绑定即将开放" }
                        .padding(vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the label fill the leftover width, which pushes the status
                    // text to the row's right edge.
                    Text(label, color = AdminColors.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
                    // The status is the same constant text for every row; no binding state is
                    // read.
                    Text("未绑定", color = AdminColors.textMuted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
                if (i != OauthLabels.lastIndex) FormDivider()
            }
        }
        Spacer(Modifier.height(12.dp))
        FormNote("第三方登录要接 Apple / Facebook / WeChat 的 SDK，接入后再走授权流程，绑定的第三方账号统一绑定到当前账号。")
        Spacer(Modifier.height(110.dp))
    }

    // Composed after the Column, so it does not scroll with the content; msg is the hint value
    // captured at composition.
    hint?.let { msg ->
        AlertDialog(
            onDismissRequest = { hint = null },
            confirmButton = { TextButton(onClick = { hint = null }) { Text("确定", color = AdminColors.info) } },
            title = { Text("提示", color = AdminColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold) },
            text = { Text(msg, color = AdminColors.textMuted, fontSize = 14.sp) },
            containerColor = AdminColors.card,
        )
    }
}
