/*
 * One person's duty on one date: pay, reimbursement, order count and collections in two
 * currencies.
 */
package com.bravetor.admin.model

data class DutyRecord(
    val id: String,
    val name: String,
    val date: String,
    val salary: Double,         // 总薪资
    val reimbursement: Double,  // 报销
    val orders: Int,            // 订单数
    val collectSgd: Double,     // 新加坡收款
    val collectMyr: Double,     // 马来西亚收款
)
