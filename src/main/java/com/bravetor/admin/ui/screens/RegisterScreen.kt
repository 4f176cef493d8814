/*
 * Builds the registration form from one string map keyed by field name, applying each input's
 * filter on every change. A second map holds KYC document URIs keyed by type. The account type
 * shows or hides the company section; company entries stay in the map after switching back to
 * personal but are blanked when the payload is built. Register assembles a RegisterPayload and
 * runs onRegister in a composition-bound coroutine. The caller's isRegistering only disables the
 * button, and a failure's message is shown above it.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.data.KycDocument
import com.bravetor.admin.data.RegisterPayload
import com.bravetor.admin.platform.rememberDatePickerLauncher
import com.bravetor.admin.ui.components.FormPasswordField
import com.bravetor.admin.ui.components.FormPickerField
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.FormSectionTitle
import com.bravetor.admin.ui.components.FormTextField
import com.bravetor.admin.ui.components.FormUpload
import com.bravetor.admin.ui.components.SegmentedTabs
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors
import kotlinx.coroutines.launch

/** 账号类型：显示文字与提交的值。 */
private val AccountTypes = listOf("个人" to "personal", "公司" to "company")

/**
 * 注册：一次填完账号、联系方式、地址、公司资料（仅公司）与 KYC 证件，提交给 [onRegister]；
 * 失败时显示它给出的说明并留在本页。
 */
@Composable
fun RegisterScreen(
    isRegistering: Boolean,
    onRegister: suspend (RegisterPayload) -> Result<Unit>,
    onBack: () -> Unit = {},
) {
    // Keys missing from the map read as empty through field(), so untouched inputs submit ""
    // rather than null.
    val fields = remember { mutableStateMapOf<String, String>() }
    fun field(key: String) = fields[key].orEmpty()
    // Holds the submitted value ("personal" or "company"), not the label. It defaults to the first
    // entry.
    var accountType by remember { mutableStateOf(AccountTypes.first().second) }
    // One URI string per KYC type. A type with no upload has no key, so only uploaded documents
    // reach the payload.
    val documents = remember { mutableStateMapOf<String, String>() }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // The date pickers write straight into fields, so dates skip any filter and are stored as the
    // launcher's string.
    val pickRegistrationDate = rememberDatePickerLauncher { fields["registrationDate"] = it }
    val pickOperationStartDate = rememberDatePickerLauncher { fields["operationStartDate"] = it }
    // Recomputed on each recomposition from accountType. It drives both the visible company
    // section and the blanking of company keys at submit.
    val isCompany = accountType == "company"

    // One text field bound to fields[key], stored through its filter.
    @Composable
    fun Input(key: String, label: String, placeholder: String, filter: (String) -> String = { it }, numeric: Boolean = false) =
        FormTextField(label, field(key), placeholder, { fields[key] = filter(it) }, numeric)

    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        SubPageHeader("注册账号", onBack)
        Spacer(Modifier.height(16.dp))
        FormSectionTitle("账号类型")
        // SegmentedTabs works by index: the current value is mapped to its position, and a tapped
        // index is mapped back to its value.
        SegmentedTabs(AccountTypes.map { it.first }, AccountTypes.indexOfFirst { it.second == accountType }, { accountType = AccountTypes[it].second })
        Spacer(Modifier.height(16.dp))

        FormSectionTitle("账号")
        Input("email", "邮箱", "请输入邮箱")
        // Uses the same sanitizePassword as the login screen, so any password stored here can also
        // be typed there.
        FormPasswordField("密码", field("password"), { fields["password"] = sanitizePassword(it) }, "英文 / 数字 / 符号，至少 8 位")
        Input("nickname", "昵称", "请输入昵称")
        Input("inviteCode", "邀请码（选填）", "请输入邀请码")

        FormSectionTitle("联系方式")
        // Digits only: typing "+60 12-345" stores "6012345".
        Input("phone", "电话", "仅数字", ::sanitizeDigits, numeric = true)
        Input("wechatId", "微信号", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)
        Input("website", "网站", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)

        FormSectionTitle("居住地")
        Input("ownerAddrLine1", "门牌及街道", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)
        Input("ownerGarden", "花园", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)
        Input("ownerPostcode", "邮编", "仅数字", ::sanitizeDigits, numeric = true)
        // Letters and spaces survive, so "Kuala Lumpur 2" becomes "Kuala Lumpur " with the
        // trailing space kept.
        Input("ownerCity", "城市", "仅英文", ::sanitizeEnglish)
        Input("ownerState", "州属", "仅英文", ::sanitizeEnglish)

        // Hidden company inputs keep their values in fields, so switching to personal and back
        // shows them again.
        if (isCompany) {
            FormSectionTitle("公司资料")
            Input("displayName", "公司名称", "请输入公司名称")
            Input("brn", "公司注册号（BRN）", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)
            FormPickerField("注册日期", field("registrationDate"), pickRegistrationDate)
            FormPickerField("开始营业日期", field("operationStartDate"), pickOperationStartDate)
            Input("addrLine1", "公司门牌及街道", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)
            Input("garden", "公司花园", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)
            Input("postcode", "公司邮编", "仅数字", ::sanitizeDigits, numeric = true)
            Input("city", "公司城市", "仅英文", ::sanitizeEnglish)
            Input("state", "公司州属", "仅英文", ::sanitizeEnglish)
            Input("companyPhone", "公司电话", "仅数字", ::sanitizeDigits, numeric = true)
            Input("companyEmail", "公司邮箱", "请输入公司邮箱")
            Input("companyWebsite", "公司网站", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)
            Input("companyWechatId", "公司微信号", "英文 / 数字 / 标点", ::sanitizeEnglishPunct)
        }

        FormSectionTitle("KYC认证")
        // One upload tile per KycTypeLabels entry; each stores its picked URI under its type key.
        KycTypeLabels.forEach { (type, name) ->
            FormUpload(name, "拍照或上传文件", documents[type], { documents[type] = it })
        }

        error?.let {
            Text(it, color = AdminColors.danger, fontSize = 13.sp, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp))
        }
        Spacer(Modifier.height(8.dp))
        // Enabled only when not registering and email, password and nickname are filled. Email and
        // nickname must be non-blank, while any non-empty password passes because its filter
        // already strips spaces. Clicking clears the old error, builds the payload from the map as
        // it stands and launches onRegister. Repeat clicks are held off only through the caller's
        // isRegistering.
        FormPrimaryButton(
            text = if (isRegistering) "注册中…" else "注册",
            enabled = !isRegistering && field("email").isNotBlank() && field("password").isNotEmpty() && field("nickname").isNotBlank(),
            onClick = {
                error = null
                // 公司资料只随公司账号提交
                fun company(key: String) = if (isCompany) field(key) else ""
                val payload = RegisterPayload(
                    email = field("email"),
                    password = field("password"),
                    nickname = field("nickname"),
                    accountType = accountType,
                    inviteCode = field("inviteCode"),
                    phone = field("phone"),
                    wechatId = field("wechatId"),
                    website = field("website"),
                    ownerAddrLine1 = field("ownerAddrLine1"),
                    ownerGarden = field("ownerGarden"),
                    ownerPostcode = field("ownerPostcode"),
                    ownerCity = field("ownerCity"),
                    ownerState = field("ownerState"),
                    displayName = company("displayName"),
                    brn = company("brn"),
                    registrationDate = company("registrationDate"),
                    operationStartDate = company("operationStartDate"),
                    addrLine1 = company("addrLine1"),
                    garden = company("garden"),
                    postcode = company("postcode"),
                    city = company("city"),
                    state = company("state"),
                    companyPhone = company("companyPhone"),
                    companyEmail = company("companyEmail"),
                    companyWebsite = company("companyWebsite"),
                    companyWechatId = company("companyWechatId"),
                    documents = documents.map { (type, uri) -> KycDocument(type, uri) },
                )
                scope.launch { onRegister(payload).onFailure { error = it.message } }
            },
        )
        // Space at the end so the button can scroll clear of the screen's bottom edge.
        Spacer(Modifier.height(40.dp))
    }
}
