package com.bravetor.admin.model

/**
 * 休息申请。日期与 DutyData 一样是 dd/MM/yyyy 文本。
 */
data class RestApplication(
    val id: String,
    val name: String,
    val role: ApplicantRole,
    val appliedDate: String,
    val startDate: String,
    val endDate: String,
    val reason: String,
    val days: Int,
    val type: RestType,
    val status: RestStatus,
)

enum class ApplicantRole(val label: String) {
    EMPLOYEE("员工"),
    DRIVER("司机"),
}

/**
 * label is the display text for each status, like RestType's.
 */
enum class RestStatus(val label: String) {
    PENDING("待审批"),
    APPROVED("已同意"),
    REJECTED("已拒绝"),
    CANCELLED("已取消"),
}
