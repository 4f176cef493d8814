package com.bravetor.admin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.model.ApplicantRole
import com.bravetor.admin.model.DriverQuota
import com.bravetor.admin.model.DutyData
import com.bravetor.admin.model.DutyRecord
import com.bravetor.admin.model.RestApplication
import com.bravetor.admin.model.RestStatus
import com.bravetor.admin.model.RestStore
import com.bravetor.admin.model.RestType
import com.bravetor.admin.model.formatRinggit
import com.bravetor.admin.model.formatSgd
import com.bravetor.admin.platform.nowMillis
import com.bravetor.admin.platform.rememberDatePickerLauncher
import com.bravetor.admin.ui.components.FormPageHeaderAction
import com.bravetor.admin.ui.components.FormPickerField
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.FormSectionTitle
import com.bravetor.admin.ui.components.FormTextField
import com.bravetor.admin.ui.components.SegmentedTabs
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val DutyTabs = listOf("司机记录", "内部记录", "休息申请")

/** 我的值班：司机与内部当班记录、休息申请的审批，以及自己的休息申请。 */
@Composable
fun DutyScreen(onBack: () -> Unit = {}) {
    var tab by remember { mutableIntStateOf(0) }
    var showApply by remember { mutableStateOf(false) }
    if (showApply) {
        RestApplyScreen(onBack = { showApply = false })
        return
    }
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        FormPageHeaderAction("我的值班", "申请休息", onBack) { showApply = true }
        Spacer(Modifier.height(16.dp))
        SegmentedTabs(DutyTabs, tab, { tab = it })
        Spacer(Modifier.height(16.dp))
        when (tab) {
            // 不是每个司机都有配额，按名字查不到时不显示配额
            0 -> DutyData.driverRecords.forEach { r -> DutyRecordCard(r, DutyData.driverQuotas.firstOrNull { it.name == r.name }) }
            1 -> DutyData.internalRecords.forEach { DutyRecordCard(it, null) }
            else -> RestStore.apps.forEach { RestApplicationCard(it) }
        }
        Spacer(Modifier.height(40.dp))
    }
}

@Composable
private fun DutyCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AdminColors.card),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(Modifier.padding(16.dp)) { content() }
    }
}

@Composable
private fun CardHeading(title: String, trailing: String) {
    Row(Modifier.fillMaxWidth().padding(bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = AdminColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        Text(trailing, color = AdminColors.textMuted, fontSize = 12.sp)
    }
}

@Composable
private fun DutyRecordCard(record: DutyRecord, quota: DriverQuota?) = DutyCard {
    CardHeading(record.name, record.date)
    InfoLine("总薪资", formatSgd(record.salary))
    InfoLine("报销", formatSgd(record.reimbursement))
    InfoLine("订单数", record.orders.toString())
    // 两地收款分开显示，不相加
    InfoLine("新加坡收款", formatSgd(record.collectSgd))
    InfoLine("马来西亚收款", formatRinggit(record.collectMyr))
    if (quota != null) {
        InfoLine("跨境单量", "已用 ${quota.crossUsed} · 剩余 ${quota.crossRemaining}")
        InfoLine("休息天数", "已用 ${quota.restUsed} · 剩余 ${quota.restRemaining}")
    }
}

@Composable
private fun RestApplicationCard(app: RestApplication) = DutyCard {
    CardHeading("${app.name} · ${app.role.label}", app.status.label)
    InfoLine("类型", app.type.label)
    InfoLine("日期", "${app.startDate} - ${app.endDate}")
    InfoLine("天数", "${app.days} 天")
    InfoLine("申请日期", app.appliedDate)
    Text(app.reason, color = AdminColors.textPrimary, fontSize = 14.sp, modifier = Modifier.padding(top = 6.dp))
    // 待审批的申请：自己的只能取消，别人的可同意或拒绝
    if (app.status == RestStatus.PENDING) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            if (app.name == "我") {
                TextButton(onClick = { RestStore.cancel(app.id) }) { Text("取消", color = AdminColors.textMuted) }
            } else {
                TextButton(onClick = { RestStore.reject(app.id) }) { Text("拒绝", color = AdminColors.danger) }
                TextButton(onClick = { RestStore.approve(app.id) }) { Text("同意", color = AdminColors.primary) }
            }
        }
    }
}

/** 申请休息：原因为空或缺日期时不能提交。 */
@Composable
private fun RestApplyScreen(onBack: () -> Unit) {
    var type by remember { mutableStateOf(RestType.LEAVE) }
    var startDate by remember { mutableStateOf("") }
    var endDate by remember { mutableStateOf("") }
    var days by remember { mutableStateOf("1") }
    var reason by remember { mutableStateOf("") }
    val pickStart = rememberDatePickerLauncher { startDate = it }
    val pickEnd = rememberDatePickerLauncher { endDate = it }
    val dayCount = days.toIntOrNull()
    val canSubmit = reason.isNotBlank() && startDate.isNotEmpty() && endDate.isNotEmpty() && dayCount != null
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        SubPageHeader("申请休息", onBack)
        Spacer(Modifier.height(16.dp))
        FormSectionTitle("类型")
        SegmentedTabs(RestType.entries.map { it.label }, type.ordinal, { type = RestType.entries[it] })
        Spacer(Modifier.height(16.dp))
        FormPickerField("开始日期", startDate, pickStart)
        FormPickerField("结束日期", endDate, pickEnd)
        FormTextField("天数", days, "请输入天数", { days = sanitizeDigits(it) }, numeric = true)
        FormTextField("原因", reason, "请输入休息原因", { reason = it })
        Spacer(Modifier.height(8.dp))
        FormPrimaryButton("提交申请", enabled = canSubmit, onClick = {
            val today = SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(Date(nowMillis()))
            RestStore.add(
                RestApplication(
                    RestStore.nextId(), "我", ApplicantRole.EMPLOYEE,
                    today, startDate, endDate,
                    reason.trim(), dayCount ?: 0,
                    type, RestStatus.PENDING
                )
            )
            onBack()
        })
    }
}
