/*
 * Keeps rest applications in one shared in-memory list, seeded with five samples, and edits it in
 * place. Status changes look up an entry by id and swap in a copy with the new status, so readers
 * of the observable list see each change.
 */
package com.bravetor.admin.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

object RestStore {

    /**
     * A Compose snapshot list, so replacing an element notifies observers.
     */
    val apps: SnapshotStateList<RestApplication> = mutableStateListOf(

        RestApplication(
            "A001", "我", ApplicantRole.EMPLOYEE,
            "12/10/2026", "15/10/2026", "16/10/2026",
            "家中有事，需请两天假", 2,
            RestType.LEAVE, RestStatus.PENDING
        ),
        RestApplication(
            "A002", "陈主管", ApplicantRole.EMPLOYEE,
            "08/10/2026", "10/10/2026", "11/10/2026",
            "公司统一放假", 2,
            RestType.HOLIDAY, RestStatus.APPROVED
        ),
        RestApplication(
            "A003", "李调度", ApplicantRole.EMPLOYEE,
            "01/10/2026", "03/10/2026", "03/10/2026",
            "个人原因", 1,
            RestType.LEAVE, RestStatus.CANCELLED
        ),
        RestApplication(
            "A004", "张师傅", ApplicantRole.DRIVER,
            "13/10/2026", "18/10/2026", "19/10/2026",
            "车辆保养，需休息两天", 2,
            RestType.LEAVE, RestStatus.PENDING
        ),
        RestApplication(
            "A005", "王师傅", ApplicantRole.DRIVER,
            "05/10/2026", "12/10/2026", "12/10/2026",
            "家中有事", 1,
            RestType.LEAVE, RestStatus.APPROVED
        ),
    )

    /**
     * Inserts at index 0, keeping the newest application first.
     */
    fun add(app: RestApplication) { apps.add(0, app) }
    fun reject(id: String) {
        val idx = apps.indexOfFirst { it.id == id }
        // indexOfFirst gives -1 for an unknown id, which leaves the list unchanged.
        if (idx >= 0) apps[idx] = apps[idx].copy(status = RestStatus.REJECTED)
    }
    /** 同意司机/员工的休息申请 */
    fun approve(id: String) {
        val idx = apps.indexOfFirst { it.id == id }
        if (idx >= 0) apps[idx] = apps[idx].copy(status = RestStatus.APPROVED)
    }
    fun cancel(id: String) {
        val idx = apps.indexOfFirst { it.id == id }
        if (idx >= 0) apps[idx] = apps[idx].copy(status = RestStatus.CANCELLED)
    }
    /**
     * Uses size plus one, e.g. five entries give "A006"; past 999 the number just grows, as in
     * "A1001".
     */
    fun nextId() = "A${(apps.size + 1).toString().padStart(3, '0')}"
}
