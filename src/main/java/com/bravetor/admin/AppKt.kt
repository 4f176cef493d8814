package com.bravetor.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.bravetor.admin.model.VersionInfo
import com.bravetor.admin.ui.components.AdminTab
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
private var MutableState<Boolean>.isRegistering: Boolean
    get() = value
    set(value) { this.value = value }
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
