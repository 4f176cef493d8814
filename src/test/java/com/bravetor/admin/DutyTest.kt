/*
 * Drives the duty screens in a Robolectric sandbox and checks both what they show and RestStore,
 * the store of rest applications that the screens list and change. Applications added straight to
 * RestStore before a screen opens appear on it, and clicks on the screen change their status
 * there. The tests rely on list order: the newest application comes first, so onFirst picks it.
 */
package com.bravetor.admin

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.bravetor.admin.model.ApplicantRole
import com.bravetor.admin.model.RestApplication
import com.bravetor.admin.model.RestStatus
import com.bravetor.admin.model.RestStore
import com.bravetor.admin.model.RestType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DutyTest : AppTest() {
    private fun openRest() {
        openMeRow("我的值班")
        app.onNodeWithText("休息申请").performClick()
    }

    /**
     * Builds a pending LEAVE application for a driver with fixed dates and adds it to RestStore at
     * once; the tests find each one by id with single, so nextId must give a new id after every
     * add.
     */
    private fun driverApplication(name: String) = RestApplication(
        RestStore.nextId(), name, ApplicantRole.DRIVER, "16/10/2026", "20/10/2026", "20/10/2026", "家中有事", 1, RestType.LEAVE, RestStatus.PENDING
    ).also { RestStore.add(it) }

    @Test
    fun recordsShowFormattedAmountsAndQuotas() {
        openMeRow("我的值班")
        app.onAllNodesWithText("S$ 18.50").onFirst().assertExists()
        app.onAllNodesWithText("RM 780.00").onFirst().assertExists()
        app.onNodeWithText("已用 11 · 剩余 4").assertExists()
        // 张师傅's two records both find his quota; 李师傅 has none
        assertEquals(2, app.onAllNodesWithText("已用 8 · 剩余 7").fetchSemanticsNodes().size)
        // There is one 跨境单量 label per record, so the records list shows four.
        assertEquals(4, app.onAllNodesWithText("跨境单量").fetchSemanticsNodes().size)
        app.onNodeWithText("内部记录").performClick()
        app.onAllNodesWithText("陈主管").onFirst().assertExists()
    }

    @Test
    fun othersPendingApplicationsAreApprovedOrRejected() {
        val first = driverApplication("测试司机甲")
        val second = driverApplication("测试司机乙")
        openRest()
        // The first 同意 belongs to second, the application added last, because the newest is listed
        // on top.
        app.onAllNodesWithText("同意").onFirst().performClick()
        assertEquals(RestStatus.APPROVED, RestStore.apps.single { it.id == second.id }.status)
        app.onNodeWithText("测试司机乙 · 司机").assertExists()
        // Once second is approved its buttons are gone, so the first 拒绝 now belongs to first.
        app.onAllNodesWithText("拒绝").onFirst().performClick()
        assertEquals(RestStatus.REJECTED, RestStore.apps.single { it.id == first.id }.status)
        app.onAllNodesWithText("已拒绝").onFirst().assertExists()
    }

    @Test
    fun applyingAddsAPendingApplicationOnTopThatCanBeCancelled() {
        openMeRow("我的值班")
        app.onNodeWithText("申请休息").performClick()
        app.onNodeWithText("放假").performClick()
        // After the start date is picked its field no longer reads 请选择, so index 0 on the second
        // click is the end-date field; pickDate takes a 1-based month, which shows as 02/11/2026.
        app.onAllNodesWithText("请选择")[0].performClick()
        pickDate(2026, 11, 2)
        app.onAllNodesWithText("请选择")[0].performClick()
        pickDate(2026, 11, 3)
        app.onNodeWithText("提交申请").assertIsNotEnabled()
        field("请输入休息原因").performTextInput("回乡")
        // This is read before submitting because the new application takes the id that nextId
        // gives at that moment.
        val id = RestStore.nextId()
        app.onNodeWithText("提交申请").performScrollTo().performClick()

        val added = RestStore.apps.first()
        assertEquals(RestApplication(id, "我", ApplicantRole.EMPLOYEE, added.appliedDate, "02/11/2026", "03/11/2026", "回乡", 1, RestType.HOLIDAY, RestStatus.PENDING), added)
        app.onNodeWithText("休息申请").performClick()
        app.onNodeWithText("回乡").assertExists()
        app.onAllNodesWithText("取消").onFirst().performClick()
        assertEquals(RestStatus.CANCELLED, RestStore.apps.first().status)
    }
}
