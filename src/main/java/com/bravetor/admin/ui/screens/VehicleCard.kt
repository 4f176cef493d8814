package com.bravetor.admin.ui.screens

/** 一辆车的资料；提交时间、审核备注与状态只有待审核的车辆才有。 */
data class VehicleCard(
    val brand: String,
    val model: String,
    val trim: String,
    val plate: String,
    val submittedAt: String? = null,
    val reviewNote: String? = null,
    val status: String? = null,
)
