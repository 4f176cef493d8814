/*
 * Root Compose UI of the app. It uses currentView to choose the login, registration or main area.
 * Inside the main area it picks either the two bottom tabs or one of many secondary screens. All
 * navigation lives in MutableState values remembered in App and read or written through the
 * private extension properties above, so any write recomposes App and changes what is drawn. Two
 * effects run alongside the UI: a session check on first composition and a version check each time
 * the view becomes MAIN. Two dialogs, one for a successful registration and one for a new version,
 * are drawn above whichever screen is showing.
 */
package com.bravetor.admin

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.data.RegisterRepository
import com.bravetor.admin.data.Supabase
import com.bravetor.admin.data.VersionRepository
import com.bravetor.admin.model.VersionInfo
import com.bravetor.admin.ui.components.AdminTab
import com.bravetor.admin.ui.screens.AboutScreen
import com.bravetor.admin.ui.screens.AboutUsScreen
import com.bravetor.admin.ui.screens.ChangePasswordScreen
import com.bravetor.admin.ui.screens.ChatRecordsScreen
import com.bravetor.admin.ui.screens.ChatSettingsScreen
import com.bravetor.admin.ui.screens.CompanyReviewsScreen
import com.bravetor.admin.ui.screens.DarkModeScreen
import com.bravetor.admin.ui.screens.DeviceManageScreen
import com.bravetor.admin.ui.screens.DisplayScreen
import com.bravetor.admin.ui.screens.DutyScreen
import com.bravetor.admin.ui.screens.FontSizeScreen
import com.bravetor.admin.ui.screens.GpsScreen
import com.bravetor.admin.ui.screens.LanguageScreen
import com.bravetor.admin.ui.screens.LoginScreen
import com.bravetor.admin.ui.screens.MeScreen
import com.bravetor.admin.ui.screens.NotificationSettingsScreen
import com.bravetor.admin.ui.screens.NotificationsScreen
import com.bravetor.admin.ui.screens.PersonalInfoScreen
import com.bravetor.admin.ui.screens.PrivacyInfoScreen
import com.bravetor.admin.ui.screens.RegisterScreen
import com.bravetor.admin.ui.screens.SecuritySettingsScreen
import com.bravetor.admin.ui.screens.TranslateToScreen
import com.bravetor.admin.ui.screens.TranslationScreen
import com.bravetor.admin.ui.screens.VehicleInfoScreen
import com.bravetor.admin.ui.screens.VersionUpdateScreen
import com.bravetor.admin.ui.theme.AdminColors
import com.bravetor.admin.ui.theme.DisplayPrefs
import com.bravetor.admin.ui.theme.LocalAdminThemeColors
import io.github.jan.supabase.auth.auth
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import com.bravetor.admin.ui.screens.DataRetentionPolicyScreen
import com.bravetor.admin.ui.screens.DisclaimerScreen
import com.bravetor.admin.ui.screens.EulaScreen
import com.bravetor.admin.ui.screens.FinalComplianceScreen
import com.bravetor.admin.ui.screens.KycPolicyScreen
import com.bravetor.admin.ui.screens.PrivacyPolicyScreen
import com.bravetor.admin.ui.screens.RefundPolicyScreen
import com.bravetor.admin.ui.screens.UserServiceAgreementScreen

// Accessors for the App screen's state holders.
private var MutableState<Boolean>.isApplying: Boolean
    get() = value
    set(value) { this.value = value }
/**
 * Like the other accessors here, this reads and writes through value, so assignments go into
 * Compose state and recompose readers, unlike a plain field.
 */
private var MutableState<Boolean>.isShowLatestDialog: Boolean
    get() = value
    set(value) { this.value = value }
/**
 * Nullable: readers must handle null before using the version details.
 */
private var MutableState<VersionInfo?>.updateInfo: VersionInfo?
    get() = value
    set(value) { this.value = value }
/**
 * Only the startup session check writes this directly; every other change of view goes through
 * navigateTo, so it respects isRegistering.
 */
private var MutableState<AppView>.currentView: AppView
    get() = value
    set(value) { this.value = value }
private var MutableState<AdminTab>.currentTab: AdminTab
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowNotifications: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowNewOrder: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowAboutUs: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowAbout: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowNotifSettings: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowDisplay: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowDarkMode: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowFontSize: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowLanguage: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowTranslation: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowTranslateTo: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowChatSettings: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowChatRecords: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowMyReviews: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowDuty: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowVersionUpdate: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowPersonalInfo: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowPrivacyInfo: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowVehicleInfo: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowChangePassword: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowDeviceManage: Boolean
    get() = value
    set(value) { this.value = value }
private var MutableState<Boolean>.isShowSecurity: Boolean
    get() = value
    set(value) { this.value = value }
/**
 * Nullable, while PolicyByIndex takes a plain Int, so null has to be handled before calling it.
 */
private var MutableState<Int?>.policyIndex: Int?
    get() = value
    set(value) { this.value = value }
/**
 * True only while onRegister waits on registerFull; it is passed to RegisterScreen and makes
 * navigateTo drop requests.
 */
private var MutableState<Boolean>.isRegistering: Boolean
    get() = value
    set(value) { this.value = value }
/**
 * Drawn as an AlertDialog outside the view switch, so it stays over the current screen until its
 * confirm button clears it.
 */
private var MutableState<Boolean>.isShowRegisterSuccess: Boolean
    get() = value
    set(value) { this.value = value }

/** Block navigation while a registration is in progress. */
private fun MutableState<AppView>.navigateTo(registering: MutableState<Boolean>, view: AppView) {
    // A request made while registering is dropped, not queued: currentView keeps its old value, so
    // the caller has to navigate again once isRegistering goes back to false.
    if (!registering.isRegistering) currentView = view
}

/** Show the policy screen for the given index. */
@Composable
private fun PolicyByIndex(index: Int, onBack: () -> Unit) {
    // Any index outside 0..6, including negative values, falls through to EulaScreen, so an
    // unexpected index never leaves the screen empty.
    when (index) {
        // The numbers are positional. Inserting a screen in the middle shifts every later index
        // and changes what stored policyIndex values open.
        0 -> UserServiceAgreementScreen(onBack)
        1 -> PrivacyPolicyScreen(onBack)
        2 -> KycPolicyScreen(onBack)
        3 -> RefundPolicyScreen(onBack)
        4 -> DataRetentionPolicyScreen(onBack)
        5 -> DisclaimerScreen(onBack)
        6 -> FinalComplianceScreen(onBack)
        else -> EulaScreen(onBack)
    }
}

/**
 * 后台端入口：登录 / 注册 / 主界面，主界面下为两个标签页和「我」里打开的各个二级页。
 */
@Composable
fun App(versionName: String) {
    // Both repositories are remembered, so one instance serves every recomposition of App.
    val repository = remember { RegisterRepository() }
    val versionRepository = remember { VersionRepository() }
    val context = LocalContext.current
    // Coroutines launched here for logout and for applying an update are cancelled when App leaves
    // the composition.
    val scope = rememberCoroutineScope()

    // Plain remember keeps these values across recompositions only; if the activity is recreated
    // they start again from these initial values.
    val isApplying = remember { mutableStateOf(false) }
    val isShowLatestDialog = remember { mutableStateOf(false) }
    val updateInfo = remember { mutableStateOf<VersionInfo?>(null) }
    // Starts at LOGIN, so the login screen is composed until the session effect below decides, and
    // the version check does not run before then.
    val currentView = remember { mutableStateOf(AppView.LOGIN) }
    val currentTab = remember { mutableStateOf(AdminTab.GPS) }
    val isShowNotifications = remember { mutableStateOf(false) }
    val isShowAboutUs = remember { mutableStateOf(false) }
    val isShowAbout = remember { mutableStateOf(false) }
    val isShowNotifSettings = remember { mutableStateOf(false) }
    val isShowDisplay = remember { mutableStateOf(false) }
    val isShowDarkMode = remember { mutableStateOf(false) }
    val isShowFontSize = remember { mutableStateOf(false) }
    val isShowLanguage = remember { mutableStateOf(false) }
    val isShowTranslation = remember { mutableStateOf(false) }
    val isShowTranslateTo = remember { mutableStateOf(false) }
    val isShowChatSettings = remember { mutableStateOf(false) }
    val isShowChatRecords = remember { mutableStateOf(false) }
    val isShowMyReviews = remember { mutableStateOf(false) }
    val isShowDuty = remember { mutableStateOf(false) }
    val isShowVersionUpdate = remember { mutableStateOf(false) }
    val isShowPersonalInfo = remember { mutableStateOf(false) }
    val isShowPrivacyInfo = remember { mutableStateOf(false) }
    val isShowVehicleInfo = remember { mutableStateOf(false) }
    val isShowChangePassword = remember { mutableStateOf(false) }
    val isShowDeviceManage = remember { mutableStateOf(false) }
    val isShowSecurity = remember { mutableStateOf(false) }
    // Null means no policy screen is open; any Int, including 7 from the About screen, opens one
    // through PolicyByIndex.
    val policyIndex = remember { mutableStateOf<Int?>(null) }
    val isRegistering = remember { mutableStateOf(false) }
    val isShowRegisterSuccess = remember { mutableStateOf(false) }
    // Unlike the flags above this is a delegated local; it is filled when registration succeeds
    // and read by the success dialog's text.
    var kycFailures by remember { mutableStateOf(emptyList<String>()) }

    // Keyed on Unit, so it runs once each time App enters composition; hasSession decides whether
    // the user skips the login screen.
    LaunchedEffect(Unit) {
        currentView.currentView = if (repository.hasSession()) AppView.MAIN else AppView.LOGIN
    }
    // 每次进入主界面检测一次新版本，有新版本时弹出更新提示。
    LaunchedEffect(currentView.currentView) {
        // The effect restarts whenever currentView changes, which also cancels a check still
        // running; for LOGIN or REGISTER it returns at once.
        if (currentView.currentView != AppView.MAIN) return@LaunchedEffect
        // CancellationException is rethrown so a restart or disposal of the effect still cancels
        // the coroutine; any other failure becomes null and is not shown.
        val info = try { versionRepository.checkUpdate(versionName) } catch (e: CancellationException) { throw e } catch (_: Exception) { null }
        // A null result leaves the earlier updateInfo and dialog flag as they were.
        if (info != null) {
            updateInfo.updateInfo = info
            isShowLatestDialog.isShowLatestDialog = true
        }
    }
    // Shared by the new-version dialog and VersionUpdateScreen. It hands the download URL to
    // whatever activity handles ACTION_VIEW, and the finally resets isApplying even if
    // startActivity throws.
    val applyUpdate: suspend (VersionInfo) -> Unit = { info ->
        isApplying.isApplying = true
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)))
        } finally {
            isApplying.isApplying = false
        }
    }

    // 字体档位作用于全部文字：第 4 档（默认）为原始大小，与预览一样按 (12 + 档位 * 2) / 20 缩放。
    val density = LocalDensity.current
    // Example: with a system fontScale of 1.0, level 2 gives 16 / 20 = 0.8 and level 6 gives 24 /
    // 20 = 1.2. The device's own fontScale is multiplied in, so the system setting still applies.
    val fontScale = density.fontScale * (12 + DisplayPrefs.fontSizeLevel * 2) / 20f
    // Only fontScale differs in the new Density, so sp text sizes scale while dp sizes keep their
    // value; both dialogs below sit inside this provider and scale too.
    CompositionLocalProvider(LocalDensity provides Density(density.density, fontScale)) {
        Surface(modifier = Modifier.fillMaxSize(), color = AdminColors.background) {
            when (currentView.currentView) {
                AppView.LOGIN -> LoginScreen(
                    onLogin = { email, password -> repository.login(email, password) },
                    onLoggedIn = { currentView.navigateTo(isRegistering, AppView.MAIN) },
                    onOpenRegister = { currentView.navigateTo(isRegistering, AppView.REGISTER) },
                )
                // The flag is set before registerFull and cleared in finally, so a failure or
                // exception still unblocks navigation. The try block's value, the mapped
                // registerFull result, is what onRegister returns to RegisterScreen, because
                // finally does not replace it.
                AppView.REGISTER -> RegisterScreen(
                    isRegistering = isRegistering.isRegistering,
                    onRegister = { payload ->
                        isRegistering.isRegistering = true
                        try {
                            // The map lambda records kycFailures and raises the success dialog
                            // while isRegistering is still true; the move to MAIN waits for the
                            // dialog's confirm button.
                            repository.registerFull(payload).map { result ->
                                kycFailures = result.kycFailures
                                isShowRegisterSuccess.isShowRegisterSuccess = true
                            }
                        } finally {
                            isRegistering.isRegistering = false
                        }
                    },
                    onBack = { currentView.navigateTo(isRegistering, AppView.LOGIN) },
                )
                // The first true condition wins, and each screen opened from another is tested
                // before its opener. Example: AboutScreen sets isShowVersionUpdate while
                // isShowAbout stays true, so VersionUpdateScreen shows, and its back clears only
                // its own flag so About reappears. TranslateTo sits above Translation, which sits
                // with DarkMode, FontSize and Language above Display, in the same way.
                AppView.MAIN -> when {
                    // The null test in the same condition guarantees the !! has a value; back
                    // clears policyIndex, which reveals whatever screen is below it.
                    policyIndex.policyIndex != null -> PolicyByIndex(policyIndex.policyIndex!!) { policyIndex.policyIndex = null }
                    // onCheckUpdate calls the repository directly, so its exceptions reach
                    // VersionUpdateScreen, unlike the automatic check, which turns them into null.
                    isShowVersionUpdate.isShowVersionUpdate -> VersionUpdateScreen(
                        currentVersion = versionName,
                        onCheckUpdate = { versionRepository.checkUpdate(versionName) },
                        onApplyUpdate = applyUpdate,
                        onBack = { isShowVersionUpdate.isShowVersionUpdate = false },
                    )
                    // onOpenEula sets 7, past the numbered cases of PolicyByIndex, so it lands on
                    // EulaScreen; policyIndex is tested first, so that screen covers About until
                    // its back clears it.
                    isShowAbout.isShowAbout -> AboutScreen(
                        versionName = versionName,
                        onOpenVersionUpdate = { isShowVersionUpdate.isShowVersionUpdate = true },
                        onOpenEula = { policyIndex.policyIndex = 7 },
                        onBack = { isShowAbout.isShowAbout = false },
                    )
                    isShowAboutUs.isShowAboutUs -> AboutUsScreen { isShowAboutUs.isShowAboutUs = false }
                    isShowNotifSettings.isShowNotifSettings -> NotificationSettingsScreen { isShowNotifSettings.isShowNotifSettings = false }
                    isShowTranslateTo.isShowTranslateTo -> TranslateToScreen { isShowTranslateTo.isShowTranslateTo = false }
                    isShowTranslation.isShowTranslation -> TranslationScreen(
                        onBack = { isShowTranslation.isShowTranslation = false },
                        onOpenTranslateTo = { isShowTranslateTo.isShowTranslateTo = true },
                    )
                    isShowLanguage.isShowLanguage -> LanguageScreen { isShowLanguage.isShowLanguage = false }
                    isShowFontSize.isShowFontSize -> FontSizeScreen { isShowFontSize.isShowFontSize = false }
                    isShowDarkMode.isShowDarkMode -> DarkModeScreen { isShowDarkMode.isShowDarkMode = false }
                    isShowDisplay.isShowDisplay -> DisplayScreen(
                        onBack = { isShowDisplay.isShowDisplay = false },
                        onOpenDarkMode = { isShowDarkMode.isShowDarkMode = true },
                        onOpenFontSize = { isShowFontSize.isShowFontSize = true },
                        onOpenLanguage = { isShowLanguage.isShowLanguage = true },
                        onOpenTranslation = { isShowTranslation.isShowTranslation = true },
                    )
                    isShowChatSettings.isShowChatSettings -> ChatSettingsScreen { isShowChatSettings.isShowChatSettings = false }
                    isShowChatRecords.isShowChatRecords -> ChatRecordsScreen { isShowChatRecords.isShowChatRecords = false }
                    isShowMyReviews.isShowMyReviews -> CompanyReviewsScreen { isShowMyReviews.isShowMyReviews = false }
                    isShowDuty.isShowDuty -> DutyScreen { isShowDuty.isShowDuty = false }
                    isShowPersonalInfo.isShowPersonalInfo -> PersonalInfoScreen { isShowPersonalInfo.isShowPersonalInfo = false }
                    isShowPrivacyInfo.isShowPrivacyInfo -> PrivacyInfoScreen(onBack = { isShowPrivacyInfo.isShowPrivacyInfo = false })
                    isShowVehicleInfo.isShowVehicleInfo -> VehicleInfoScreen(onBack = { isShowVehicleInfo.isShowVehicleInfo = false })
                    isShowChangePassword.isShowChangePassword -> ChangePasswordScreen(onBack = { isShowChangePassword.isShowChangePassword = false })
                    isShowDeviceManage.isShowDeviceManage -> DeviceManageScreen { isShowDeviceManage.isShowDeviceManage = false }
                    isShowSecurity.isShowSecurity -> SecuritySettingsScreen { isShowSecurity.isShowSecurity = false }
                    // Checked after every other secondary flag, so when another flag is also true
                    // that screen is drawn instead.
                    isShowNotifications.isShowNotifications -> NotificationsScreen { isShowNotifications.isShowNotifications = false }
                    else -> MainTabs(currentTab) { tab ->
                        when (tab) {
                            // Both tabs open the same notifications screen from their bell.
                            AdminTab.GPS -> GpsScreen(onBellClick = { isShowNotifications.isShowNotifications = true })
                            // Each callback only sets a flag or policyIndex; the when chain above
                            // then replaces MainTabs with that screen on the next recomposition.
                            AdminTab.ME -> MeScreen(
                                onBellClick = { isShowNotifications.isShowNotifications = true },
                                onOpenAboutUs = { isShowAboutUs.isShowAboutUs = true },
                                onOpenAbout = { isShowAbout.isShowAbout = true },
                                onOpenPolicy = { policyIndex.policyIndex = it },
                                onOpenNotificationSettings = { isShowNotifSettings.isShowNotifSettings = true },
                                onOpenDuty = { isShowDuty.isShowDuty = true },
                                onOpenDisplay = { isShowDisplay.isShowDisplay = true },
                                onOpenChatSettings = { isShowChatSettings.isShowChatSettings = true },
                                onOpenChatRecords = { isShowChatRecords.isShowChatRecords = true },
                                onOpenMyReviews = { isShowMyReviews.isShowMyReviews = true },
                                onOpenPersonalInfo = { isShowPersonalInfo.isShowPersonalInfo = true },
                                onOpenPrivacyInfo = { isShowPrivacyInfo.isShowPrivacyInfo = true },
                                onOpenVehicleInfo = { isShowVehicleInfo.isShowVehicleInfo = true },
                                onOpenChangePassword = { isShowChangePassword.isShowChangePassword = true },
                                onOpenDeviceManage = { isShowDeviceManage.isShowDeviceManage = true },
                                onOpenSecurity = { isShowSecurity.isShowSecurity = true },
                                onLogout = {
                                    scope.launch {
                                        // Sign-out failures other than cancellation are ignored,
                                        // so the user still returns to the login screen;
                                        // cancelling scope still stops the logout.
                                        try { Supabase.client.auth.signOut() } catch (e: CancellationException) { throw e } catch (_: Exception) {}
                                        // Resetting the tab before leaving means the next login
                                        // opens on GPS.
                                        currentTab.currentTab = AdminTab.GPS
                                        currentView.navigateTo(isRegistering, AppView.LOGIN)
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }

        // Drawn after the Surface inside the same provider, so it overlays any view.
        // onDismissRequest is empty, so tapping outside or pressing back leaves it open and only
        // the confirm button closes it and navigates to MAIN.
        if (isShowRegisterSuccess.isShowRegisterSuccess) {
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = {
                        isShowRegisterSuccess.isShowRegisterSuccess = false
                        currentView.navigateTo(isRegistering, AppView.MAIN)
                    }) { Text("确定", color = AdminColors.primary, fontWeight = FontWeight.SemiBold) }
                },
                title = { Text("注册成功", color = AdminColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold) },
                text = {
                    val body = if (kycFailures.isEmpty()) "账号已开通，资料已提交审核。"
                    else "账号已开通，以下证件未能提交，可稍后在隐私信息中补传：\n" + kycFailures.joinToString("\n")
                    Text(body, color = AdminColors.textMuted, fontSize = 14.sp)
                },
                containerColor = AdminColors.card,
            )
        }

        // Copied into a local so the null check lets the dialog lambdas use it as non-null; it
        // holds the VersionInfo from the last successful check.
        val latest = updateInfo.updateInfo
        if (isShowLatestDialog.isShowLatestDialog && latest != null) {
            // The confirm button is disabled while isApplying is true, so a second tap cannot
            // start another update while one is being handed off.
            AlertDialog(
                onDismissRequest = { isShowLatestDialog.isShowLatestDialog = false },
                confirmButton = {
                    TextButton(enabled = !isApplying.isApplying, onClick = {
                        scope.launch {
                            // applyUpdate suspends inside scope, so the dialog flag is cleared
                            // only after it returns normally.
                            applyUpdate(latest)
                            isShowLatestDialog.isShowLatestDialog = false
                        }
                    }) { Text("立即更新") }
                },
                dismissButton = { TextButton(onClick = { isShowLatestDialog.isShowLatestDialog = false }) { Text("稍后") } },
                title = { Text("发现新版本", color = AdminColors.textPrimary, fontWeight = FontWeight.Bold) },
                text = { Text("发现新版本 ${latest.versionName}，请更新后继续使用。", color = AdminColors.textMuted, fontSize = 14.sp) },
                containerColor = AdminColors.card,
            )
        }
    }
}

/** 主界面：内容 + 底部导航。 */
@Composable
private fun MainTabs(currentTab: MutableState<AdminTab>, content: @Composable (AdminTab) -> Unit) {
    // The palette supplies the bar and divider colours from the theme local, while the selection
    // tint comes from AdminColors.
    val palette = LocalAdminThemeColors.current
    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the tab content all the height left after the divider and bar, which
        // keeps the bar at the bottom.
        Box(Modifier.weight(1f)) { content(currentTab.currentTab) }
        HorizontalDivider(thickness = 1.dp, color = palette.navBarBorder)
        // background comes before navigationBarsPadding, so the bar colour extends behind the
        // system navigation bar while the items stay above it.
        Row(Modifier.fillMaxWidth().background(palette.navBar).navigationBarsPadding()) {
            // One equally weighted item per AdminTab entry, in declaration order; a tap writes
            // currentTab, which recomposes both the content box and the tints.
            AdminTab.entries.forEach { tab ->
                val selected = tab == currentTab.currentTab
                val tint = if (selected) AdminColors.primary else AdminColors.textMuted
                Column(
                    modifier = Modifier.weight(1f).clickable { currentTab.currentTab = tab }.padding(vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // GPS gets the location icon and every other entry the person icon;
                    // contentDescription is null, leaving the label text to describe the item.
                    Icon(if (tab == AdminTab.GPS) Icons.Filled.LocationOn else Icons.Filled.Person, contentDescription = null, tint = tint)
                    Text(tab.label, color = tint, fontSize = 11.sp)
                }
            }
        }
    }
}
