/*
 * Holds one registration submission: four required account fields, an optional invite code,
 * personal and company details that default to empty strings, and the captured KYC documents.
 */
package com.bravetor.admin.data

data class RegisterPayload(
    val email: String,
    val password: String,
    val nickname: String,
    val accountType: String,
    val inviteCode: String? = null,
    // Personal
    val phone: String = "",
    val wechatId: String = "",
    val website: String = "",
    val ownerAddrLine1: String = "",
    val ownerGarden: String = "",
    val ownerPostcode: String = "",
    val ownerCity: String = "",
    val ownerState: String = "",
    // Company
    val displayName: String = "",
    val brn: String = "",
    val registrationDate: String = "",
    val operationStartDate: String = "",
    val addrLine1: String = "",
    val garden: String = "",
    val postcode: String = "",
    val city: String = "",
    val state: String = "",
    val companyPhone: String = "",
    val companyEmail: String = "",
    val companyWebsite: String = "",
    val companyWechatId: String = "",
    // Captured KYC documents
    val documents: List<KycDocument> = emptyList(),
) {
    /**
     * True only for a non-null code with at least one non-whitespace character, so null, "" and "
     * " all give false.
     */
    val hasInviteCode: Boolean get() = !inviteCode.isNullOrBlank()
}
