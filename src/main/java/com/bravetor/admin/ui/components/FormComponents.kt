package com.bravetor.admin.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravetor.admin.ui.theme.AdminColors

/** 一组表单行：圆角卡片，行间由调用方放 [FormDivider]。 */
@Composable
fun FormGroup(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(AdminColors.card).padding(horizontal = 16.dp),
        content = content,
    )
}

@Composable
fun FormDivider() {
    HorizontalDivider(thickness = 1.dp, color = AdminColors.surfaceVariant)
}

/** 组下方的说明小字。 */
@Composable
fun FormNote(text: String) {
    Text(text, color = AdminColors.textMuted, fontSize = 12.sp, lineHeight = 18.sp, modifier = Modifier.padding(horizontal = 4.dp))
}

@Composable
fun FormSectionTitle(title: String) {
    Text(
        title,
        color = AdminColors.textMuted,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 4.dp, top = 8.dp, bottom = 8.dp),
    )
}

/** 整宽主按钮；[danger] 为红色的危险操作。 */
@Composable
fun FormPrimaryButton(text: String, onClick: () -> Unit, enabled: Boolean = true, danger: Boolean = false) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (danger) AdminColors.danger else AdminColors.primary,
            contentColor = Color.White,
            disabledContainerColor = AdminColors.surfaceVariant,
            disabledContentColor = AdminColors.textMuted,
        ),
    ) {
        Text(text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun FormRow(label: String, onClick: (() -> Unit)?, trailing: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = AdminColors.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        trailing()
    }
}

@Composable
fun FormSwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    FormRow(label, null) {
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(checkedTrackColor = AdminColors.primary, uncheckedTrackColor = AdminColors.surfaceVariant),
        )
    }
}

/** 单选行：选中时右侧显示对勾。 */
@Composable
fun FormCheckRow(label: String, selected: Boolean, onClick: () -> Unit) {
    FormRow(label, onClick) {
        if (selected) Icon(Icons.Filled.Check, contentDescription = "已选择", tint = AdminColors.primary, modifier = Modifier.size(20.dp))
    }
}

/** 标签 + 当前值 + 箭头。 */
@Composable
fun FormValueRow(label: String, value: String, onClick: () -> Unit) {
    FormRow(label, onClick) {
        Text(value, color = AdminColors.textMuted, fontSize = 14.sp)
        Spacer(Modifier.width(4.dp))
        Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = AdminColors.textMuted, modifier = Modifier.size(18.dp))
    }
}

@Composable
private fun FieldLabel(label: String) {
    Text(label, color = AdminColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(start = 2.dp, bottom = 6.dp))
}

/** 带标签的输入框；[numeric] 时弹数字键盘。 */
@Composable
fun FormTextField(label: String, value: String, placeholder: String, onChange: (String) -> Unit, numeric: Boolean = false) {
    LabeledField(label, value, placeholder, onChange, if (numeric) KeyboardType.Number else KeyboardType.Text)
}

@Composable
fun FormPasswordField(label: String, value: String, onChange: (String) -> Unit, placeholder: String) {
    LabeledField(label, value, placeholder, onChange, KeyboardType.Password, PasswordVisualTransformation())
}

@Composable
private fun LabeledField(
    label: String,
    value: String,
    placeholder: String,
    onChange: (String) -> Unit,
    keyboardType: KeyboardType,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    Column(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
        FieldLabel(label)
        OutlinedTextField(
            value = value,
            onValueChange = onChange,
            placeholder = { Text(placeholder, color = AdminColors.textMuted, fontSize = 14.sp) },
            singleLine = true,
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = AdminColors.card,
                unfocusedContainerColor = AdminColors.card,
                focusedBorderColor = AdminColors.primary,
                unfocusedBorderColor = AdminColors.border,
                focusedTextColor = AdminColors.textPrimary,
                unfocusedTextColor = AdminColors.textPrimary,
            ),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** 点按选择的字段（如日期）：显示当前值，空时显示「请选择」。 */
@Composable
fun FormPickerField(label: String, value: String, onClick: () -> Unit) {
    PickerBox(label, value, "请选择", Icons.Filled.ChevronRight, onClick)
}

@Composable
private fun PickerBox(label: String, value: String, placeholder: String, icon: ImageVector, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(bottom = 12.dp)) {
        FieldLabel(label)
        Row(
            modifier = Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(14.dp)).background(AdminColors.card)
                .clickable(onClick = onClick).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                value.ifEmpty { placeholder },
                color = if (value.isEmpty()) AdminColors.textMuted else AdminColors.textPrimary,
                fontSize = 15.sp,
                modifier = Modifier.weight(1f),
            )
            Icon(icon, contentDescription = null, tint = AdminColors.textMuted, modifier = Modifier.size(20.dp))
        }
    }
}

/** 下拉选择；选项为空时点开也没有可选项。 */
@Composable
fun FormSelect(label: String, value: String, placeholder: String, options: List<String>, onSelect: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        PickerBox(label, value, placeholder, Icons.Filled.KeyboardArrowDown) { expanded = options.isNotEmpty() }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(text = { Text(option) }, onClick = { expanded = false; onSelect(option) })
            }
        }
    }
}

/** 底部面板里的一行：图标 + 文字。 */
@Composable
fun FormSheetRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = AdminColors.primary)
        Spacer(Modifier.width(12.dp))
        Text(label, color = AdminColors.textPrimary, fontSize = 15.sp)
    }
}
