/*
 * Renders the account page: a title bar, a scrolling column of grouped menu cards built from
 * meSections, and a logout card that opens a confirmation dialog. Each tapped row hands its
 * visible label to onItemClick, which maps the text to one of the navigation callbacks supplied by
 * the caller. Every callback defaults to a no-op, so a caller only wires the ones it handles. The
 * only local state is the dialog flag, and remember keeps it across recompositions.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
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

import com.bravetor.admin.ui.components.PageTitle
import com.bravetor.admin.ui.theme.AdminColors

@Composable
fun MeScreen(
    onBellClick: () -> Unit = {},
    onOpenAboutUs: () -> Unit = {},
    onOpenAbout: () -> Unit = {},
    onOpenPolicy: (Int) -> Unit = {},
    onOpenNotificationSettings: () -> Unit = {},
    onOpenDuty: () -> Unit = {},
    onOpenDisplay: () -> Unit = {},
    onOpenChatSettings: () -> Unit = {},
    onOpenChatRecords: () -> Unit = {},
    onOpenMyReviews: () -> Unit = {},
    onOpenPersonalInfo: () -> Unit = {},
    onOpenPrivacyInfo: () -> Unit = {},
    onOpenVehicleInfo: () -> Unit = {},
    onOpenChangePassword: () -> Unit = {},
    onOpenDeviceManage: () -> Unit = {},
    onOpenSecurity: () -> Unit = {},
    onLogout: () -> Unit = {},
) {
    // Set true only by the logout card. It is reset by dismissing the dialog, by Cancel, and by
    // Confirm before onLogout runs.
    var showLogoutDialog by remember { mutableStateOf(false) }

    // Routing matches on the exact label string, so renaming an entry in meSections without
    // renaming its branch here sends taps to the else branch, which ignores them silently. Each
    // policy label passes a hard-coded index equal to its position in the policy section's list:
    // the first label gives 0, the sixth gives 5. That index does not follow the list
    // automatically, so reordering the list must be mirrored in these numbers.
    val onItemClick = { label: String ->
        when (label) {
            "个人信息" -> onOpenPersonalInfo()
            "隐私信息" -> onOpenPrivacyInfo()
            "车辆信息" -> onOpenVehicleInfo()
            "密码管理" -> onOpenChangePassword()
            "登录设备管理" -> onOpenDeviceManage()
            "更多安全设置" -> onOpenSecurity()
            "隐私政策" -> onOpenPolicy(1)
            "用户服务协议" -> onOpenPolicy(0)
            "免责声明" -> onOpenPolicy(5)
            "合规最终说明" -> onOpenPolicy(6)
            "终端用户软件许可协议" -> onOpenPolicy(7)
            "KYC实名认证合规条款" -> onOpenPolicy(2)
            "退款与交易合规政策" -> onOpenPolicy(3)
            "数据留存与审计合规政策" -> onOpenPolicy(4)
            "关于我们" -> onOpenAboutUs()
            "公司评价" -> onOpenMyReviews()
            "关于平台" -> onOpenAbout()
            "我的值班" -> onOpenDuty()
            "界面与显示" -> onOpenDisplay()
            "聊天" -> onOpenChatSettings()
            "聊天记录管理" -> onOpenChatRecords()
            "通知" -> onOpenNotificationSettings()
            else -> {}
        }
    }

    // The dialog sits outside the Column but still draws over the page while the flag is true. A
    // back press or an outside tap goes through onDismissRequest, which only clears the flag.
    if (showLogoutDialog) {
        // Confirm clears the flag before calling onLogout, so the dialog is already closing even
        // if the callback navigates away.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = { Text("确认退出", color = AdminColors.textPrimary, fontWeight = FontWeight.Bold) },
            text = { Text("确定要退出登录吗？", color = AdminColors.textSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutDialog = false
                    onLogout()
                }) { Text("确定", color = AdminColors.danger) }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }) { Text("取消", color = AdminColors.textMuted) }
            },
            containerColor = AdminColors.card
        )
    }

    // Outer column holding a fixed header above the scrolling content.
    Column(modifier = Modifier.fillMaxSize()) {
        PageTitle("我", onBellClick)

        // weight(1f) gives this column the height left under PageTitle. Without it, verticalScroll
        // would get an unbounded height, and the list would not scroll within the page.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = AdminColors.card),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                Row(
                    modifier = Modifier.padding(20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column { }
                }
            }

            // One header and one card per pair, drawn in list order. An 18dp gap above each header
            // also separates it from the card before.
            meSections.forEach { group ->
                Spacer(modifier = Modifier.height(18.dp))
                Text(
                    text = group.first,
                    modifier = Modifier.padding(start = 6.dp),
                    color = AdminColors.textMuted,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Rows of a group share this single rounded card, so dividers rather than separate
                // cards set the items apart.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = AdminColors.card),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                ) {
                    Column {
                        // The index is needed only to leave the divider off the last row.
                        group.second.forEachIndexed { index, item ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onItemClick(item) }
                                    .padding(horizontal = 20.dp, vertical = 16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    item,
                                    modifier = Modifier.weight(1f),
                                    color = AdminColors.textPrimary,
                                    fontSize = 15.sp,
                                )
                                Icon(
                                    Icons.Filled.ChevronRight,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = AdminColors.textMuted,
                                )
                            }
                            // A three-item group gets dividers after rows 0 and 1. A one-item
                            // group such as the payment section gets none.
                            if (index != group.second.lastIndex) {
                                // The 20dp start inset lines the divider up with the row text,
                                // which also starts after 20dp of horizontal padding.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 20.dp)
                                        .height(1.dp)
                                        .background(AdminColors.surfaceVariant),
                                )
                            }
                        }
                    }
                }
            }

            // Gap between the last group and the logout card.
            Spacer(modifier = Modifier.height(20.dp))

            // Logout
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showLogoutDialog = true },
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = AdminColors.card),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                Row(
                    modifier = Modifier.padding(20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Uses the danger color to set the logout action apart from the menu rows
                    // above it.
                    Text("退出登录", modifier = Modifier.weight(1f), color = AdminColors.danger, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    Icon(
                        Icons.Filled.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = AdminColors.textMuted,
                    )
                }
            }

            // Bottom spacing so the logout card does not sit flush against the end of the scroll
            // area.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Each pair is a header paired with row labels, and list order sets display order on screen. A
 * label here does something on tap only if onItemClick has a branch with the same string.
 */
private val meSections = listOf(
    "我的信息" to listOf("个人信息", "隐私信息", "车辆信息"),
    "账号管理" to listOf("密码管理", "登录设备管理", "更多安全设置"),
    "邀请码" to listOf("客户邀请码", "公司邀请码"),
    "支付与收款" to listOf("我的钱包"),
    "通用" to listOf("我的值班", "通知", "界面与显示", "聊天", "聊天记录管理", "公司评价"),
    "平台政策与协议" to listOf(
        "用户服务协议",
        "隐私政策",
        "KYC实名认证合规条款",
        "退款与交易合规政策",
        "数据留存与审计合规政策",
        "免责声明",
        "合规最终说明",
        "终端用户软件许可协议",
    ),
    "帮助与关于" to listOf("帮助与反馈", "关于我们", "关于平台"),
)
