/*
 * Renders a scrollable form for a person's name, gender, birthday, address and KYC document
 * status, with an optional read-only invite-code card at the top. Every field is remembered
 * Compose state inside PrivacyInfoScreen. Each text edit passes through a sanitizer before it is
 * stored, and the date picker launcher writes its result into birthday. The save button is enabled
 * once any text field is non-blank, and pressing it fills and shows a result dialog whose
 * confirmation calls onBack. The hint and result dialogs are declared after the column, so they
 * draw over the form.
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.platform.rememberDatePickerLauncher
import com.bravetor.admin.ui.components.FormPickerField
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.FormSectionTitle
import com.bravetor.admin.ui.components.FormTextField
import com.bravetor.admin.ui.components.SegmentedTabs
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/**
 * Key-to-label pairs. Only the label is read here, so the KYC card shows one row per entry, in
 * list order.
 */
internal val KycTypeLabels = listOf("ic" to "身份证", "license" to "驾照", "passport" to "护照")

@Composable
fun PrivacyInfoScreen(
    onBack: () -> Unit = {},
    inviteCode: String = "",
    companyName: String = ""
) {
    var fullName by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf(genderOptions.first()) }
    var birthday by remember { mutableStateOf("") }
    var street by remember { mutableStateOf("") }
    var garden by remember { mutableStateOf("") }
    var postcode by remember { mutableStateOf("") }
    var city by remember { mutableStateOf("") }
    var state by remember { mutableStateOf("") }
    var hintMessage by remember { mutableStateOf<String?>(null) }
    // resultTitle and resultMessage are always set together, right before showResult turns true,
    // so the dialog never shows a stale pair.
    var resultTitle by remember { mutableStateOf("") }
    var resultMessage by remember { mutableStateOf("") }
    var showResult by remember { mutableStateOf(false) }
    val launchBirthdayPicker = rememberDatePickerLauncher { birthday = it }
    // This is recomputed on every recomposition. Gender is not in the list, so changing only the
    // gender keeps save disabled. A value of only spaces, such as street = "  ", counts as blank.
    val changed = listOf(fullName, birthday, street, garden, postcode, city, state).any { it.isNotBlank() }

    Column(modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp)) {
        SubPageHeader("隐私信息", onBack)
        Spacer(Modifier.height(16.dp))
        // The whole invite-code section is skipped when inviteCode is blank. A blank companyName
        // is shown as "-".
        if (inviteCode.isNotBlank()) {
            FormSectionTitle("邀请码")
            Card(Modifier.fillMaxWidth().padding(bottom = 8.dp), RoundedCornerShape(16.dp), CardDefaults.cardColors(AdminColors.card), CardDefaults.cardElevation(0.dp)) {
                Column(Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
                    ReadOnlyRow("邀请码", inviteCode)
                    ReadOnlyRow("归属公司", companyName.ifBlank { "-" })
                }
            }
            Spacer(Modifier.height(18.dp))
        }
        // The state keeps whatever sanitizeEnglishName returns, not the raw keystrokes, so the
        // field shows the sanitized text.
        FormTextField("姓名", fullName, "仅英文和空格", { fullName = sanitizeEnglishName(it) })
        FormSectionTitle("性别")
        // indexOf returns -1 when gender is not found. coerceAtLeast(0) turns that into a valid
        // tab index instead of passing -1 to SegmentedTabs.
        SegmentedTabs(genderOptions, genderOptions.indexOf(gender).coerceAtLeast(0), { gender = genderOptions[it] })
        Spacer(Modifier.height(18.dp))
        FormPickerField("生日日期", birthday, { launchBirthdayPicker() })
        FormSectionTitle("居住地")
        FormTextField("门牌及街道", street, "英文 / 数字 / 标点", { street = sanitizeEnglishPunct(it) })
        FormTextField("花园", garden, "英文 / 数字 / 标点", { garden = sanitizeEnglishPunct(it) })
        FormTextField("邮编", postcode, "仅数字", { postcode = sanitizeDigits(it) }, numeric = true)
        FormTextField("城市", city, "仅英文", { city = sanitizeEnglish(it) })
        FormTextField("州属", state, "仅英文", { state = sanitizeEnglish(it) })
        FormSectionTitle("KYC认证")
        Card(Modifier.fillMaxWidth().padding(bottom = 8.dp), RoundedCornerShape(16.dp), CardDefaults.cardColors(AdminColors.card), CardDefaults.cardElevation(0.dp)) {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
                // Every row gets valid = false. Each therefore shows the clickable "更新" action,
                // which sets hintMessage and opens the hint dialog.
                KycTypeLabels.forEach { (_, name) -> KycStatusRow(name, false, "未上传") { hintMessage = "KYC 证件更新需要接入后台上传流程，本页目前只做界面。" } }
            }
        }
        Spacer(Modifier.height(10.dp))
        // All three result values are set in one click handler before the dialog is composed. The
        // button stays disabled until changed is true.
        FormPrimaryButton("保存更改", { resultTitle = "保存成功"; resultMessage = "隐私信息已更新"; showResult = true }, enabled = changed)
        Spacer(Modifier.height(110.dp))
    }

    // Both dismissing the dialog and pressing its button clear hintMessage to null, which removes
    // the dialog on the next recomposition.
    hintMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { hintMessage = null },
            confirmButton = { TextButton({ hintMessage = null }) { Text("确定") } },
            title = { Text("提示", color = AdminColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold) },
            text = { Text(message, color = AdminColors.textMuted, fontSize = 14.sp) },
            containerColor = AdminColors.card
        )
    }
    if (showResult) {
        // The confirm handler computes success from the title before it clears showResult. It
        // calls onBack only when the title is exactly "保存成功", which is the only title the save
        // button sets. Dismissing by tapping outside closes the dialog without navigating.
        AlertDialog(
            onDismissRequest = { showResult = false },
            confirmButton = { TextButton({ val success = resultTitle == "保存成功"; showResult = false; if (success) onBack() }) { Text("确定") } },
            title = { Text(resultTitle, color = AdminColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold) },
            text = { Text(resultMessage, color = AdminColors.textMuted, fontSize = 14.sp) },
            containerColor = AdminColors.card
        )
    }
}

@Composable
private fun ReadOnlyRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the label all the leftover width, which pushes the value to the row's
        // right edge.
        Text(label, color = AdminColors.textMuted, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text(value, color = AdminColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun KycStatusRow(name: String, valid: Boolean, detail: String, onUpdate: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = AdminColors.textPrimary, fontSize = 15.sp)
            Text(detail, color = AdminColors.textMuted, fontSize = 12.sp)
        }
        // A valid row shows static text with no click handler. Only an invalid row gets the red
        // "更新" text, wired to onUpdate.
        if (valid) {
            Text("有效", color = AdminColors.primary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        } else {
            Text("更新", color = Color(0xFFF43F5E), fontSize = 14.sp, fontWeight = FontWeight.Medium, modifier = Modifier.clickable(onClick = onUpdate))
        }
    }
}
