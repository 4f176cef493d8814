/*
 * Shows a device-management screen whose signed-in and signed-out device lists live only in local
 * remembered state. Rows render through DeviceRowView, and tapping one opens DeviceDetailScreen in
 * place of the list. Logging out or removing a device, from a row's action strip or the detail
 * button, only sets `pending`. The confirmation dialog then clears `pending`, `swipedId` and
 * `detail` before calling logoutDevice or removeDevice. The action is chosen by the pending row's
 * `isActive`.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.ui.components.FormDivider
import com.bravetor.admin.ui.components.FormPageHeaderAction
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.FormSectionTitle
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/**
 * 后台登录设备管理——查看已登录 / 已退出的设备，退出或删除单个设备（仅本地状态）。
 */
@Composable
fun DeviceManageScreen(
    onBack: () -> Unit = {},
) {
    // Sample rows seed the state through `remember`, so all changes are lost when the screen
    // leaves composition or the activity is recreated.
    var active by remember {
        mutableStateOf(
            listOf(
                DeviceRow("d1", "iPhone 15 Pro", "iOS 18.0", "手机", "2026-10-16 19:12", true),
                DeviceRow("d2", "iPad Air", "iPadOS 18.0", "平板", "2026-10-14 09:05", true),
            )
        )
    }
    // Rows are never built here with `isActive = true`; logoutDevice always stores copies with the
    // flag cleared, so each row's flag matches its list.
    var inactive by remember {
        mutableStateOf(listOf(DeviceRow("d3", "Xiaomi 14", "Android 15", "手机", "2026-10-08 21:40", false)))
    }
    // In edit mode, row taps are ignored and each row gets a minus button that reveals its action
    // strip.
    var editing by remember { mutableStateOf(false) }
    // A single id is shared by both sections, so at most one row across the whole screen is slid
    // open at a time.
    var swipedId by remember { mutableStateOf<String?>(null) }
    // When non-null, the detail page replaces the whole list; back sets it to null again.
    var detail by remember { mutableStateOf<DeviceRow?>(null) }
    // Drives the confirmation dialog. A row with `isActive` true gets the logout wording, any
    // other row gets the delete wording.
    var pending by remember { mutableStateOf<DeviceRow?>(null) }

    // 把设备从已登录挪到已退出分区（置顶）
    fun logoutDevice(id: String) {
        // An id that is no longer in `active`, such as a second confirm for the same row, returns
        // without changing either list.
        val target = active.firstOrNull { it.id == id } ?: return
        active = active.filterNot { it.id == id }
        // Prepending puts the newest logout first. Inactive [d3] plus logging out d1 gives [d1,
        // d3], with d1's flag now false.
        inactive = listOf(target.copy(isActive = false)) + inactive
    }

    // Filtering by an id that is not present leaves the list unchanged.
    fun removeDevice(id: String) {
        inactive = inactive.filterNot { it.id == id }
    }

    // Copying the delegated state into a local val allows the null check to smart-cast it for the
    // call below.
    val current = detail
    if (current != null) {
        DeviceDetailScreen(
            device = current,
            onBack = { detail = null },
            onLogout = { pending = current },
        )
    } else {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding()
                .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
        ) {
            // Leaving edit mode also clears `swipedId`; otherwise the revealed row would stay slid
            // open, since `revealed` does not depend on `editing`.
            FormPageHeaderAction(
                title = "登录设备管理",
                actionText = if (editing) "完成" else "编辑",
                onBack = onBack,
                onAction = {
                    editing = !editing
                    if (!editing) swipedId = null
                },
            )
            Spacer(Modifier.height(16.dp))

            FormSectionTitle(title = "已登录的设备")
            // Each section shows a muted placeholder when its list is empty. The logout confirm on
            // the last active row brings this branch up.
            if (active.isEmpty()) {
                Text(
                    text = "暂无已登录设备",
                    color = AdminColors.textMuted,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(start = 2.dp, bottom = 12.dp),
                )
            } else {
                // The minus button toggles this row: tapping it again closes the strip, and
                // tapping another row's minus moves the strip there.
                active.forEach { device ->
                    DeviceRowView(
                        device = device,
                        editing = editing,
                        revealed = swipedId == device.id,
                        actionLabel = "退出",
                        actionColor = AdminColors.danger,
                        onClick = { if (!editing) detail = device },
                        onMinus = { swipedId = if (swipedId == device.id) null else device.id },
                        onAction = { pending = device },
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
            FormSectionTitle(title = "已退出的设备")
            if (inactive.isEmpty()) {
                Text(
                    text = "暂无已退出设备",
                    color = AdminColors.textMuted,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(start = 2.dp, bottom = 12.dp),
                )
            } else {
                // Rows here open the delete wording, because logoutDevice stored them with
                // `isActive` false.
                inactive.forEach { device ->
                    DeviceRowView(
                        device = device,
                        editing = editing,
                        revealed = swipedId == device.id,
                        actionLabel = "删除",
                        actionColor = AdminColors.danger,
                        onClick = { if (!editing) detail = device },
                        onMinus = { swipedId = if (swipedId == device.id) null else device.id },
                        onAction = { pending = device },
                    )
                }
            }

            Spacer(Modifier.height(110.dp))
        }
    }

    // 退出 / 删除设备确认
    pending?.let { target ->
        val isActive = target.isActive
        // The dialog sits outside the list/detail branch, so it also appears over the detail page.
        // Confirming clears `detail` and so returns to the list.
        AlertDialog(
            onDismissRequest = { pending = null },
            confirmButton = {
                TextButton(onClick = {
                    val id = target.id
                    pending = null
                    swipedId = null
                    detail = null
                    if (isActive) {
                        // The id is read from the captured `target` before the state is cleared,
                        // so the lists update after the dialog closes in the same click.
                        logoutDevice(id)
                    } else {
                        removeDevice(id)
                    }
                }) { Text(if (isActive) "确认退出" else "确认删除", color = AdminColors.danger) }
            },
            dismissButton = { TextButton(onClick = { pending = null }) { Text("取消") } },
            title = { Text(if (isActive) "退出该设备" else "删除设备记录", color = AdminColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold) },
            text = { Text(if (isActive) "退出后，下次在该设备登录时需要进行安全验证。" else "删除后这条记录不再显示。", color = AdminColors.textMuted, fontSize = 14.sp, lineHeight = 20.sp) },
            containerColor = AdminColors.card,
        )
    }
}

/**
 * Blank parts are dropped before joining. An OS of "iOS 18.0" with a blank type gives "iOS 18.0";
 * two nulls give an empty string, shown as "-".
 */
private fun deviceTypeLine(device: DeviceRow): String =
    listOfNotNull(device.osName?.takeIf { it.isNotBlank() }, device.deviceType?.takeIf { it.isNotBlank() })
        .joinToString(" · ")
        .ifBlank { "-" }

/**
 * Null and blank-only strings both show "-"; any other text is shown unchanged.
 */
private fun prettyLogin(raw: String?): String = raw?.takeIf { it.isNotBlank() } ?: "-"

@Composable
private fun DeviceRowView(
    device: DeviceRow,
    editing: Boolean,
    revealed: Boolean,
    actionLabel: String,
    actionColor: Color,
    onClick: () -> Unit,
    onMinus: () -> Unit,
    onAction: () -> Unit,
) {
    // The -88 dp target equals the action strip's width, so a revealed row slides left exactly far
    // enough to expose the whole strip.
    val offset: Dp by animateDpAsState(
        targetValue = if (revealed) (-88).dp else 0.dp,
        label = "deviceOffset",
    )
    // The outer box is painted in the action colour and clipped to the same corners as the card,
    // so the strip shows through with matching corners.
    Box(
        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp).height(64.dp)
            .clip(RoundedCornerShape(16.dp)).background(actionColor),
    ) {
        // The strip sits under the row and is only exposed once the row slides away; its click
        // runs `onAction`, which opens the confirmation.
        Box(
            modifier = Modifier.align(Alignment.CenterEnd).width(88.dp).fillMaxHeight().clickable(onClick = onAction),
            contentAlignment = Alignment.Center,
        ) { Text(actionLabel, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }

        // Declared after the strip, the row draws on top of it; `offset` moves both its drawing
        // and its tap area.
        Row(
            modifier = Modifier.fillMaxWidth().fillMaxHeight().offset(x = offset)
                .clip(RoundedCornerShape(16.dp)).background(AdminColors.card)
                .clickable(onClick = onClick).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The minus button has its own clickable, so tapping it toggles the strip instead of
            // firing the row's `onClick`.
            if (editing) {
                Box(
                    modifier = Modifier.size(24.dp).clip(CircleShape).background(AdminColors.danger).clickable(onClick = onMinus),
                    contentAlignment = Alignment.Center,
                ) { Text("−", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
                Spacer(Modifier.width(12.dp))
            }
            // The weighted column takes the remaining width, pushing the login time to the row's
            // right edge.
            Column(Modifier.weight(1f)) {
                Text(device.name, color = AdminColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(2.dp))
                Text(deviceTypeLine(device), color = AdminColors.textMuted, fontSize = 12.sp)
            }
            Text(prettyLogin(device.lastLoginAt), color = AdminColors.textMuted, fontSize = 12.sp)
        }
    }
}

@Composable
private fun DeviceDetailScreen(device: DeviceRow, onBack: () -> Unit, onLogout: () -> Unit) {
    // The detail page keeps the list's padding and scrolling, so switching between the two does
    // not shift the header.
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        SubPageHeader(title = "设备详情", onBack = onBack)
        Spacer(Modifier.height(16.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = AdminColors.card),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                DetailRow("设备名称", device.name)
                FormDivider()
                // Null fields show "-". These values bypass deviceTypeLine, so OS and type appear
                // on separate rows.
                DetailRow("系统版本", device.osName ?: "-")
                FormDivider()
                DetailRow("设备类型", device.deviceType ?: "-")
                FormDivider()
                DetailRow("最后登录时间", prettyLogin(device.lastLoginAt))
                FormDivider()
                DetailRow("状态", if (device.isActive) "已登录" else "已退出")
            }
        }
        Spacer(Modifier.height(24.dp))
        // Only signed-in devices get a logout button; removing a signed-out device is only offered
        // from the list.
        if (device.isActive) {
            FormPrimaryButton(text = "退出该设备", onClick = onLogout, danger = true)
        }
        Spacer(Modifier.height(110.dp))
    }
}

@Composable
private fun DetailRow(label: String, value: String) {
    // The label is weighted to fill the row, so the value is pushed to the right edge.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = AdminColors.textMuted, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = AdminColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
    }
}
