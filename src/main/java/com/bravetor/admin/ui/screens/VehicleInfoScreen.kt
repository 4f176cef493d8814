/*
 * Renders the vehicle section of the admin app as Compose screens. VehicleInfoScreen picks one of
 * three views: a read-only single card for company drivers, a list showing one approved and one
 * pending vehicle with an add action, or the add-vehicle form. The choice between list and form
 * rests on a remembered showAdd flag, set by the list's header action and cleared by the form's
 * back callback. Both display views read the first entry of the fixed vehicle lists and lay out
 * its fields through VehicleInfoLines and InfoLine. The add form keeps every field in remembered
 * state, derives model and trim choices from the two lookup maps, and enables submission once the
 * required items are present. It then shows a dialog whose confirm returns to the list only on
 * success.
 */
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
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
import com.bravetor.admin.ui.components.FormNote
import com.bravetor.admin.ui.components.FormPageHeaderAction
import com.bravetor.admin.ui.components.FormCheckRow
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.FormSectionTitle
import com.bravetor.admin.ui.components.FormSelect
import com.bravetor.admin.ui.components.FormTextField
import com.bravetor.admin.ui.components.FormUpload
import com.bravetor.admin.ui.components.SegmentedTabs
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/**
 * Index 0 ("是") is the form's default answer and the value compared to decide isOwner, so
 * reordering this list changes both the default and which answer hides the ID upload.
 */
private val OwnerOptions = listOf("是", "否")


/**
 * The display views read only .first() of this list, so an empty list would throw
 * NoSuchElementException during composition.
 */
val approvedVehicles = listOf(
    VehicleCard("Toyota", "Vios", "1.5G", "WXY 1234")
)

/**
 * Only the first entry is rendered, in MyVehiclesView's second card, and .first() throws if the
 * list is empty.
 */
val pendingVehicles = listOf(
    VehicleCard("Honda", "City", "VTi-E", "WYY 5678", "2026-10-14 10:20", null, "pending")
)

/**
 * The keys, in declaration order (mapOf keeps insertion order), become the brand dropdown options;
 * a brand missing here yields an empty model list through orEmpty.
 */
private val BrandModels: Map<String, List<String>> = mapOf(
    "Toyota" to listOf("Vios", "Hilux", "Camry"),
    "Honda" to listOf("City", "Civic", "HR-V"),
    "Perodua" to listOf("Axia", "Myvi", "Bezza"),
    "Proton" to listOf("Saga", "X50"),
    "Nissan" to listOf("Almera", "X-Trail")
)

/**
 * Keyed by model name alone, not brand plus model, so a model name shared by two brands would get
 * one trim list; an unknown model gives an empty list, e.g. "" after a brand change.
 */
private val ModelTrims: Map<String, List<String>> = mapOf(
    "Vios" to listOf("1.5J", "1.5E", "1.5G"),
    "Hilux" to listOf("2.4V", "2.8 Rogue"),
    "Camry" to listOf("2.5V", "2.5 Hybrid"),
    "City" to listOf("S", "E", "VTi-E"),
    "Civic" to listOf("1.5 TC", "1.5 TC-P"),
    "HR-V" to listOf("S", "E", "V"),
    "Axia" to listOf("G", "SE", "AV"),
    "Myvi" to listOf("1.3 G", "1.5 H", "1.5 AV"),
    "Bezza" to listOf("1.0 G", "1.3 AV"),
    "Saga" to listOf("Standard", "Premium"),
    "X50" to listOf("Standard", "Flagship"),
    "Almera" to listOf("VL", "VLT"),
    "X-Trail" to listOf("2.0 2WD", "2.5 4WD")
)

/**
 * The three known codes map to labels; any other non-null code is returned unchanged (e.g.
 * "archived" stays "archived"), and null becomes "-".
 */
fun statusLabel(status: String?): String {
    return when (status) {
        "approved" -> "已通过"
        "pending" -> "审核中"
        "rejected" -> "已拒绝"
        else -> status ?: "-"
    }
}

/**
 * Null, empty and whitespace-only input all give "-"; any other string is returned as is, with no
 * parsing or reformatting.
 */
fun prettyTime(raw: String?): String = raw?.takeIf { it.isNotBlank() } ?: "-"

/**
 * 车辆信息页：owner / non-company driver 走"我的车辆"；
 * company_driver 走只读的"车辆信息"卡片详情。增加车辆子视图 → 添加车辆。
 */
@Composable
fun VehicleInfoScreen(onBack: () -> Unit = {}, isCompanyDriver: Boolean = false) {
    // isCompanyDriver is checked before showAdd, so a company driver never reaches the form. The
    // flag lives only while this composable stays in composition, so leaving the screen resets it
    // to the list.
    var showAdd by remember { mutableStateOf(false) }
    when {
        // company_driver → 只读车辆信息卡（详情页）
        isCompanyDriver -> CompanyVehicleView(onBack = onBack)

        // owner / non-driver → 添加车辆（增加车辆按钮进入）
        showAdd -> AddVehicleScreen(onBack = { showAdd = false })

        // 默认：我的车辆
        else -> MyVehiclesView(onBack = onBack, onAdd = { showAdd = true })
    }
}

/**
 * Company driver 车辆信息：单独一个卡片展示，不允许添加车辆。
 */
@Composable
private fun CompanyVehicleView(onBack: () -> Unit) {
    // Padding is applied after verticalScroll, so it sits inside the scrolled content and scrolls
    // with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header：标题"车辆信息"
        SubPageHeader("车辆信息", onBack)
        Spacer(Modifier.height(16.dp))

        // 单独一个卡片展示
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = AdminColors.card),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // company_driver 车辆资料（默认已登记车辆）
            Column(modifier = Modifier.padding(18.dp)) {
                // Company drivers see the same first approved vehicle that MyVehiclesView shows,
                // read from the same list.
                VehicleInfoLines(approvedVehicles.first())
            }
        }
        // Adds 110dp of empty space at the end of the scroll area below the card.
        Spacer(Modifier.height(110.dp))
    }
}

/**
 * Shows the approved and pending vehicles as two separate cards and exposes the add action through
 * the header.
 */
@Composable
private fun MyVehiclesView(onBack: () -> Unit, onAdd: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // onAdd is the header's action callback; VehicleInfoScreen supplies one that sets showAdd,
        // which swaps this view for AddVehicleScreen.
        FormPageHeaderAction("车辆信息", "增加车辆", onBack, onAdd)
        Spacer(Modifier.height(16.dp))

        // ── 已通过的车辆（单独一个卡片展示）──────────────────────────
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = AdminColors.card),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // 已通过此车（仅资料，无状态列）
            Column(modifier = Modifier.padding(18.dp)) {
                VehicleInfoLines(approvedVehicles.first())
            }
        }

        // ── 分隔线 ────────────────────────────────────────────────
        Spacer(Modifier.height(20.dp))
        // The divider, with 20dp of space above and below, separates the approved card from the
        // pending card.
        HorizontalDivider(thickness = 1.dp, color = AdminColors.surfaceVariant)
        Spacer(Modifier.height(20.dp))

        // ── 待审核车辆（单独一个卡片展示）─────────────────────────────
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = AdminColors.card),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // 待审核 此车
            Column(modifier = Modifier.padding(18.dp)) {
                // Same field lines as the approved card, so the pending status held by this entry
                // is not displayed anywhere in this view.
                VehicleInfoLines(pendingVehicles.first())
            }
        }
        Spacer(Modifier.height(110.dp))
    }
}

/** 车辆基本信息行（品牌 + 型号 + 车款 + 车牌），状态不在此处显示。 */
@Composable
fun VehicleInfoLines(vehicle: VehicleCard) {
    // Rows are fixed in the order brand, model, trim, plate; each value goes straight to InfoLine
    // with no fallback text.
    InfoLine("品牌", vehicle.brand)
    InfoLine("型号", vehicle.model)
    InfoLine("车款", vehicle.trim)
    InfoLine("车牌", vehicle.plate)
}

@Composable
fun InfoLine(label: String, value: String) {
    // Each row is a label on the left and a value pushed to the right edge, with 4dp vertical
    // padding between rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) makes the label take all width left over after the unweighted value is
        // measured, which pushes the value to the row's end.
        Text(
            text = label,
            color = AdminColors.textMuted,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f)
        )
        Text(
            text = value,
            color = AdminColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

// ==========================================================================
// "增加车辆"二级页：带 Header
//   - 提示说明
//   - 车辆品牌 / 型号 / 车款（下拉选择，车款联动型号）
//   - 车牌号
//   - 车辆照片（拍照或从相册）：车前/车后/车前排/车后排
//   - 车辆证明（拍照或上传文件）：路税证明 / 车卡证明 / 保险证明
//   - "是否车主"（是/否）：选否则多传马来西亚身份证 + 无法获取车主身份证告知
//   - 完成提交 → 弹窗"提交成功/资料没填全" + 点确定提交后返回
// ==========================================================================
@Composable
fun AddVehicleScreen(onBack: () -> Unit = {}) {
    // 表单状态
    var brand by remember { mutableStateOf("") }
    var model by remember { mutableStateOf("") }
    var trim by remember { mutableStateOf("") }
    var plate by remember { mutableStateOf("") }
    // Photo and document states stay null until FormUpload reports a value; canSubmit only checks
    // them for null.
    var frontPhoto by remember { mutableStateOf<String?>(null) }
    var backPhoto by remember { mutableStateOf<String?>(null) }
    var frontSeatPhoto by remember { mutableStateOf<String?>(null) }
    var backSeatPhoto by remember { mutableStateOf<String?>(null) }
    var roadTaxFile by remember { mutableStateOf<String?>(null) }   // 路税证明
    var regCardFile by remember { mutableStateOf<String?>(null) }    // 车卡证明
    var insuranceFile by remember { mutableStateOf<String?>(null) }
    // Starts at "是", so the owner-ID upload and checkbox are hidden until the user picks "否".
    var isOwnerAnswer by remember { mutableStateOf(OwnerOptions.first()) } // 是否车主
    var ownerIcFile by remember { mutableStateOf<String?>(null) }
    var ownerIcUnavailable by remember { mutableStateOf(false) }

    // The title string also serves as the result flag: the dialog's confirm handler compares it
    // with "提交成功" to decide whether to leave the form.
    var dialogTitle by remember { mutableStateOf("") }
    var dialogBody by remember { mutableStateOf("") }
    var showDialog by remember { mutableStateOf(false) }

    // 选"是否车主"为 是 时，隐藏车主身份证上传与无法获取的提示
    val isOwner = isOwnerAnswer == "是"

    // 联动选项
    val models = BrandModels[brand].orEmpty()
    // Trims depend only on model; because picking a brand resets model to "", this list is empty
    // until a model is chosen again.
    val trims = ModelTrims[model].orEmpty()

    // 完成按钮可用态：所有必填项齐备（非车主时还需车主身份证或勾选 unavailable）
    val canSubmit = brand.isNotBlank() && model.isNotBlank() && plate.isNotBlank() &&
        frontPhoto != null && backPhoto != null && frontSeatPhoto != null && backSeatPhoto != null &&
        roadTaxFile != null && regCardFile != null && insuranceFile != null &&
        (isOwner || ownerIcFile != null || ownerIcUnavailable)

    // Only the inner column scrolls. Its weight(1f) takes the height left after the header and
    // button, so the submit button stays pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            // 外层不滚动——只有中间表单内容滚动
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header：返回 + 标题
        SubPageHeader("增加车辆", onBack)
        Spacer(Modifier.height(16.dp))

        // 仅「表单内容」区域滚动；底部「完成提交」按钮固定在底部、始终可见不被内容遮挡
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 提示说明
            FormNote("车辆品牌 / 型号 / 车款为演示数据；实际由后台车辆库下发。")

            // 车辆品牌（选完清空型号/车款）
            Spacer(Modifier.height(10.dp))
            // Resetting model and trim stops an old model staying selected under a new brand.
            // Example: Toyota/Vios/1.5G, then Honda gives model "", trim "" and models City,
            // Civic, HR-V.
            FormSelect(
                "品牌", brand, "选择品牌",
                options = BrandModels.keys.toList(),
                onSelect = { brand = it; model = ""; trim = "" }
            )
            // 车辆型号（选完清空车款，并联动车款选项）
            FormSelect(
                "型号", model, "选择型号",
                options = models,
                onSelect = { model = it; trim = "" }
            )
            // 车辆车款
            FormSelect(
                "车款", trim, "选择车款",
                options = trims,
                onSelect = { trim = it }
            )

            // 车牌号（输入经 sanitizePlate 处理）
            FormTextField(
                "车牌号", plate, "例如 WXY 1234",
                onChange = { plate = sanitizePlate(it) },
            )

            // ── 车辆照片：车前 / 车后 / 车前排 / 车后排 ──
            FormSectionTitle("车辆照片")
            // Each callback stores whatever FormUpload passes back in its own state, which feeds
            // canSubmit directly.
            FormUpload("车前照片", "拍照或从相册选择", frontPhoto, { frontPhoto = it })
            FormUpload("车后照片", "拍照或从相册选择", backPhoto, { backPhoto = it })
            FormUpload("车前排照片", "拍照或从相册选择", frontSeatPhoto, { frontSeatPhoto = it })
            FormUpload("车后排照片", "拍照或从相册选择", backSeatPhoto, { backSeatPhoto = it })

            // ── 车辆证明：路税证明 / 车卡证明 / 保险证明（照片或文件上传）──
            FormSectionTitle("车辆证明")
            FormUpload("路税证明", "拍照或上传文件", roadTaxFile, { roadTaxFile = it })
            FormUpload("车卡证明", "拍照或上传文件", regCardFile, { regCardFile = it })
            FormUpload("保险证明", "拍照或上传文件", insuranceFile, { insuranceFile = it })

            // ── 是否车主（是/否）：选否则多传身份证 + 无法获取告知 ──
            FormSectionTitle("是否车主")
            // indexOf returns -1 for a value outside OwnerOptions, and coerceAtLeast(0) shows that
            // as the first tab; onSelect maps the tapped index back to its string.
            SegmentedTabs(
                options = OwnerOptions,
                selectedIndex = OwnerOptions.indexOf(isOwnerAnswer).coerceAtLeast(0),
                onSelect = { isOwnerAnswer = OwnerOptions[it] }
            )
            Spacer(Modifier.height(14.dp))

            // 仅当"否"时：马来西亚身份证上传 + 无法获取车主身份证告知
            if (!isOwner) {
                // For a non-owner, canSubmit needs either this ID image or the checkbox below.
                // Switching back to "是" hides both without clearing them, and isOwner then
                // satisfies that clause anyway.
                FormUpload("车主马来西亚身份证", "仅拍照上传", ownerIcFile, { ownerIcFile = it }, allowFile = false)
                // Each click inverts the current flag, so the row acts as a toggle rather than a
                // one-way confirmation.
                FormCheckRow(
                    "我无法获取该车主身份证",
                    selected = ownerIcUnavailable,
                    onClick = { ownerIcUnavailable = !ownerIcUnavailable }
                )
            }

            Spacer(Modifier.height(6.dp))
        }

        // 完成提交按钮 → 弹窗（成功 → 点确定提交后返回）
        FormPrimaryButton("完成提交", onClick = {
            if (brand.isBlank() || model.isBlank()) {
                dialogTitle = "资料没填全"; dialogBody = "品牌和型号都要选"
            } else {
                // This exact title is what the confirm handler tests, so changing the text here
                // without changing it there would stop success from navigating back.
                dialogTitle = "提交成功"; dialogBody = "车辆资料已提交，等待审核"
            }
            showDialog = true
        }, enabled = canSubmit)
        Spacer(Modifier.height(16.dp))
    }

    // Dismissing outside the dialog only hides it. Confirm hides it and, on success, calls onBack,
    // which in VehicleInfoScreen clears showAdd and drops all remembered form state.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    val isSuccess = dialogTitle == "提交成功"
                    showDialog = false
                    // 提交成功 → 点确定后返回上一级（我的车辆）
                    if (isSuccess) onBack()
                }) { Text("确定") }
            },
            title = {
                Text(
                    dialogTitle,
                    color = AdminColors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            },
            text = {
                Text(
                    dialogBody,
                    color = AdminColors.textMuted,
                    fontSize = 14.sp
                )
            },
            containerColor = AdminColors.card
        )
    }
}
