/*
 * Holds fixed in-memory sample lists, built once when the object initialises. The duty records
 * call the DutyRecord constructor with positional arguments.
 */
package com.bravetor.admin.model

/**
 * 演示假数据。
 * [driverRecords]/[internalRecords] 为历史当班记录；
 * [driverQuotas] 为驾驶员的单量配额。
 */
object DutyData {

    /**
     * The arguments follow DutyRecord order: id, name, date as day/month/year, salary,
     * reimbursement, orders, then the SGD and MYR collections.
     */
    val driverRecords: List<DutyRecord> = listOf(
        DutyRecord("D001", "张师傅", "14/10/2026", 120.0, 18.5, 6, 320.0, 450.0),
        DutyRecord("D002", "王师傅", "14/10/2026", 150.0, 12.0, 8, 540.0, 210.0),
        DutyRecord("D003", "Ahmad",  "14/10/2026", 110.0, 0.0,  6, 0.0,   780.0),
        DutyRecord("D004", "张师傅", "13/10/2026", 135.0, 0.0,  7, 210.0, 620.0),
        DutyRecord("D005", "李师傅", "13/10/2026", 126.0, 8.0,  7, 260.0, 410.0),
    )

    val internalRecords: List<DutyRecord> = listOf(
        DutyRecord("I001", "我",   "14/10/2026", 120.0, 18.5, 6, 320.0, 450.0),
        DutyRecord("I002", "我",   "13/10/2026", 135.0, 0.0,  7, 210.0, 620.0),
        DutyRecord("I003", "陈主管", "14/10/2026", 140.0, 20.0, 5, 260.0, 380.0),
        DutyRecord("I004", "李调度", "14/10/2026", 130.0, 10.0, 4, 150.0, 260.0),
        DutyRecord("I005", "陈主管", "13/10/2026", 128.0, 0.0,  6, 300.0, 410.0),
    )

    /**
     * Three of the names in driverRecords have quotas here, and the driver of D005 has none.
     */
    val driverQuotas: List<DriverQuota> = listOf(
        DriverQuota("张师傅", 8,  7,  3, 3),
        DriverQuota("王师傅", 5,  10, 2, 4),
        DriverQuota("Ahmad",  11, 4,  1, 5),
    )
}
