/*
 * Renders a password-change form with old, new and confirm fields, an inline mismatch warning and
 * a submit button pinned at the bottom. Each keystroke passes through sanitizePassword before it
 * is stored in local state. Every recomposition recomputes canSubmit from that state, and
 * canSubmit gates the submit button. Pressing the enabled button fills in the dialog state and
 * opens an AlertDialog. Confirming that dialog calls onBack.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.sp

import com.bravetor.admin.ui.components.FormPasswordField
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

@Composable
fun ChangePasswordScreen(
    onBack: () -> Unit = {},
    onForgotPassword: () -> Unit = {}
) {
    // The three input states are remembered only for this composition, so the typed values are
    // lost when the screen leaves composition.
    var oldPwd        by remember { mutableStateOf("") }
    var newPwd        by remember { mutableStateOf("") }
    var confirmPwd    by remember { mutableStateOf("") }
    // dialogTitle also acts as a flag: the dialog's confirm button compares it with the title set
    // by the submit click to decide whether to call onBack.
    var dialogTitle   by remember { mutableStateOf("") }
    var dialogBody    by remember { mutableStateOf("") }
    var showDialog    by remember { mutableStateOf(false) }

    // 校验
    val canSubmit = oldPwd.length >= 6
        && newPwd.length >= 8
        && confirmPwd == newPwd
        && confirmPwd.isNotEmpty()
        && newPwd != oldPwd

    // canSubmit needs an old password of at least 6 characters and a new one of at least 8. The
    // confirm field must equal the new password, and the new one must differ from the old. For
    // example, "abc123" as old and "abcd1234" in both new fields enables the button.
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp)
    ) {
        SubPageHeader("密码管理", onBack = onBack)

        Spacer(Modifier.height(16.dp))

        // weight(1f) gives this scrolling column the leftover height, so the fields scroll while
        // FormPrimaryButton stays at the bottom.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            FormPasswordField(
                label       = "原密码",
                value       = oldPwd,
                onChange    = { oldPwd = sanitizePassword(it) },
                placeholder = "请输入原密码"
            )
            FormPasswordField(
                label       = "新密码",
                value       = newPwd,
                onChange    = { newPwd = sanitizePassword(it) },
                placeholder = "英文 / 数字 / 符号，至少 8 位"
            )
            FormPasswordField(
                label       = "确认密码",
                value       = confirmPwd,
                onChange    = { confirmPwd = sanitizePassword(it) },
                placeholder = "再次输入新密码"
            )

            // 提示错误
            if (confirmPwd.isNotEmpty() && confirmPwd != newPwd) {
                // This shows only after something is typed in the confirm field, so an empty
                // confirm field raises no warning even though it still blocks submission.
                Text(
                    "两次输入的密码不一致",
                    modifier = Modifier.padding(start = 2.dp, bottom = 6.dp),
                    color = AdminColors.danger, fontSize = 12.sp
                )
            }
            // This matches the newPwd != oldPwd part of canSubmit, so it explains why the button
            // stays disabled in that case.
            if (newPwd.isNotEmpty() && newPwd == oldPwd) {
                Text(
                    "新密码不能和原密码一样",
                    modifier = Modifier.padding(start = 2.dp, bottom = 6.dp),
                    color = AdminColors.danger, fontSize = 12.sp
                )
            }

            // 忘记原密码 (右对齐)
            TextButton(
                onClick = onForgotPassword,
                modifier = Modifier.align(Alignment.End)
            ) {
                Text("忘记原密码？", color = AdminColors.info, fontSize = 12.sp)
            }

            Spacer(Modifier.height(8.dp))
        }

        // onClick only changes state. The dialog appears on the next recomposition because
        // showDialog turns true.
        FormPrimaryButton(
            text = "确认更改",
            enabled = canSubmit,
            onClick = {
                // 直接提示更改成功
                dialogTitle = "更改成功"
                dialogBody  = "密码已更新，下次登录用新密码。"
                showDialog  = true
            }
        )

        Spacer(Modifier.height(16.dp))
    }

    if (showDialog) {
        // Tapping outside the dialog only hides it. Only the confirm button can call onBack, and
        // only when the title is the one set by the submit click.
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDialog = false
                    if (dialogTitle == "更改成功") onBack()
                }) {
                    Text("确定", color = AdminColors.primary, fontWeight = FontWeight.SemiBold)
                }
            },
            title = {
                Text(dialogTitle, color = AdminColors.textPrimary,
                    fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            },
            text = {
                Text(dialogBody, color = AdminColors.textMuted, fontSize = 14.sp)
            },
            containerColor = AdminColors.card
        )
    }
}
