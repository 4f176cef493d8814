/*
 * Renders a version-check subpage with a header, a card showing the passed-in current version and
 * the latest known version, and a button that starts a check. A tap runs the optional
 * onCheckUpdate suspend callback in a coroutine tied to this composition. The outcome picks one of
 * three dialogs: up to date, new version found, or check failed. Remembered local state holds the
 * in-flight flag and the dialog triggers, so the button label and dialogs recompose from it.
 * Confirming the new-version dialog passes the found VersionInfo to onApplyUpdate.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravetor.admin.model.VersionInfo
import com.bravetor.admin.ui.components.FormDivider
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.FormValueRow
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

import kotlinx.coroutines.launch

/** 版本更新子页：检测新版本 → 展示当前/最新版本 → 检测按钮。 */
@Composable
fun VersionUpdateScreen(
    currentVersion: String,
    onCheckUpdate: (suspend () -> VersionInfo?)? = null,
    onApplyUpdate: (suspend (VersionInfo) -> Unit)? = null,
    onBack: () -> Unit = {},
) {
    // Placeholder shown until a check succeeds. It lives in remembered state, so it resets
    // whenever the screen leaves composition.
    var latestVersion by remember { mutableStateOf("未检测") }
    // Drives the button label and also blocks re-entry in runCheck, so repeated taps during a
    // check start no second coroutine.
    var checking by remember { mutableStateOf(false) }
    // 检测完成后的结果弹窗
    var showUpToDate by remember { mutableStateOf(false) }
    // Set in two cases: no check callback was supplied, or the check threw.
    var showFailed by remember { mutableStateOf(false) }
    // A non-null value shows the new-version dialog and null hides it; it keeps the VersionInfo so
    // the confirm button can hand it to onApplyUpdate.
    var pendingUpdate by remember { mutableStateOf<VersionInfo?>(null) }
    // The scope is cancelled when the screen leaves composition, so a running check or apply call
    // stops with it.
    val scope = rememberCoroutineScope()

    // Flow: re-entry guard, callback presence check, set checking, then launch; all results come
    // back only through the state variables above.
    fun runCheck() {
        // This runs synchronously in the click handler before any launch, so a second tap while
        // checking is true does nothing.
        if (checking) return
        // Copied to a local val so the nullable function parameter can be smart-cast and invoked.
        val check = onCheckUpdate
        // Without a callback the failure dialog opens at once and checking is never set.
        if (check == null) {
            showFailed = true
            return
        }
        checking = true
        scope.launch {
            // A thrown Exception opens the failure dialog; only a null result means "no newer
            // version".
            val update = try {
                check()
            } catch (e: Exception) {
                // Reset before returning; otherwise the button would stay on "检测中…" and every
                // later tap would hit the re-entry guard.
                checking = false
                showFailed = true
                return@launch
            }
            checking = false
            if (update == null) {
                // With no newer version both rows show the same text, e.g. current "1.2.0" makes
                // the latest row "1.2.0" too.
                latestVersion = currentVersion
                showUpToDate = true
            } else {
                // The latest row is updated before the dialog opens and keeps that value even if
                // the user cancels.
                latestVersion = update.versionName
                pendingUpdate = update
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        SubPageHeader(title = "版本更新", onBack = onBack)
        Spacer(Modifier.height(20.dp))

        // 当前版本 / 最新版本
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = AdminColors.card),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                // The no-op onClick keeps both rows read-only.
                FormValueRow(label = "当前版本", value = currentVersion, onClick = {})
                FormDivider()
                FormValueRow(label = "最新版本", value = latestVersion, onClick = {})
            }
        }

        Spacer(Modifier.height(28.dp))
        // The button stays clickable while checking; the guard in runCheck is what ignores extra
        // taps.
        FormPrimaryButton(
            text = if (checking) "检测中…" else "检测版本",
            onClick = { runCheck() },
        )
    }

    // One check sets either this flag or pendingUpdate, never both, so at most one result dialog
    // opens per check.
    if (showUpToDate) {
        AlertDialog(
            onDismissRequest = { showUpToDate = false },
            confirmButton = { TextButton(onClick = { showUpToDate = false }) { Text("好的") } },
            title = { Text("已是最新版本", color = AdminColors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    "当前版本 $currentVersion 已是最新版本。",
                    color = AdminColors.textMuted,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            },
            containerColor = AdminColors.card,
        )
    }

    // Confirm clears pendingUpdate before launching, so the dialog closes at once; if
    // onApplyUpdate is null, confirm only closes the dialog.
    pendingUpdate?.let { update ->
        AlertDialog(
            onDismissRequest = { pendingUpdate = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingUpdate = null
                    scope.launch { onApplyUpdate?.invoke(update) }
                }) { Text("立即更新") }
            },
            dismissButton = {
                TextButton(onClick = { pendingUpdate = null }) { Text("取消") }
            },
            title = { Text("发现新版本", color = AdminColors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    "发现新版本 ${update.versionName}，请更新后继续使用。",
                    color = AdminColors.textMuted,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            },
            containerColor = AdminColors.card,
        )
    }

    // Closing this dialog only clears the flag; a new check needs another button tap.
    if (showFailed) {
        AlertDialog(
            onDismissRequest = { showFailed = false },
            confirmButton = { TextButton(onClick = { showFailed = false }) { Text("好的") } },
            title = { Text("检测失败", color = AdminColors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    "当前无法检测新版本，请稍后重试。",
                    color = AdminColors.textMuted,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            },
            containerColor = AdminColors.card,
        )
    }
}
