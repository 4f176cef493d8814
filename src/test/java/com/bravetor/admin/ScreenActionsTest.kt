/*
 * Opens each screen from the 我 tab and drives its controls: filtered text fields, date and list
 * pickers, uploads, switches and confirmation dialogs. Where a screen saves or submits, the test
 * dismisses the success dialog with 确定 and checks which screen it returns to.
 */
package com.bravetor.admin

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The actions of the screens that the 我 tab opens, each as its code says. */
@RunWith(RobolectricTestRunner::class)
class ScreenActionsTest : AppTest() {
    @Test
    fun privacyInfoFiltersFieldsPicksTheBirthdayAndSaves() {
        openMeRow("隐私信息")
        // Save starts disabled on the untouched form.
        app.onNodeWithText("保存更改").performScrollTo().assertIsNotEnabled()
        field("仅英文和空格").performTextInput("Tan Ah 1Kow!")
        // Fields filter while typing, so each is found again by its cleaned text: the digit and
        // the ! are dropped from the name, and the letter from the digits-only field.
        field("Tan Ah Kow").assertExists()
        field("仅数字").performTextInput("81a200")
        field("81200").assertExists()
        app.onNodeWithText("请选择").performScrollTo().performClick()
        pickDate(1990, 1, 15)
        // The picked birthday shows as dd/MM/yyyy.
        app.onNodeWithText("15/01/1990").assertExists()
        app.onNodeWithText("保存更改").performScrollTo().performClick()
        app.onNodeWithText("保存成功").assertExists()
        app.onNodeWithText("确定").performClick()
        app.onNodeWithText("退出登录").assertExists()
    }

    @Test
    fun addVehicleChainsTheSelectsTakesUploadsAndSubmits() {
        openMeRow("车辆信息")
        app.onNodeWithText("增加车辆").performClick()
        app.onNodeWithText("选择型号").performClick()
        // The model list is empty until a brand is chosen, so brand, model and variant must be
        // picked in that order.
        app.onNodeWithText("Vios").assertDoesNotExist()
        app.onNodeWithText("选择品牌").performClick()
        app.onNodeWithText("Toyota").performClick()
        app.onNodeWithText("选择型号").performClick()
        app.onNodeWithText("Vios").performClick()
        app.onNodeWithText("选择车款").performClick()
        app.onNodeWithText("1.5G").performClick()
        field("例如 WXY 1234").performTextInput("wxy 1234")
        // The plate is upper-cased as it is typed.
        field("WXY 1234").assertExists()
        // Each of the seven vehicle documents is uploaded through the shared upload helper.
        listOf("车前照片", "车后照片", "车前排照片", "车后排照片", "路税证明", "车卡证明", "保险证明").forEach { upload(it) }
        // not the owner: the owner's IC is photo only, or the box is ticked
        app.onNodeWithText("否").performScrollTo().performClick()
        // With the owner's IC neither uploaded nor waived, submit stays disabled; ticking the box
        // enables it, and unticking disables it again.
        app.onNodeWithText("完成提交").assertIsNotEnabled()
        app.onNodeWithText("我无法获取该车主身份证").performScrollTo().performClick()
        app.onNodeWithText("完成提交").assertIsEnabled()
        app.onNodeWithText("我无法获取该车主身份证").performClick()
        app.onNodeWithText("完成提交").assertIsNotEnabled()
        app.onNodeWithText("车主马来西亚身份证").performScrollTo().performClick()
        // The owner's IC offers only the camera, and pickFile supplies the photo it takes.
        app.onNodeWithText("从相册选择").assertDoesNotExist()
        app.onNodeWithText("拍照").performClick()
        pickFile("camera.jpg", byteArrayOf(4, 2))
        app.onNodeWithText("完成提交").performClick()
        app.onNodeWithText("提交成功").assertExists()
        app.onNodeWithText("确定").performClick()
        app.onNodeWithText("增加车辆").assertExists()
    }

    @Test
    fun changePasswordConfirmsAndReturns() {
        openMeRow("密码管理")
        field("请输入原密码").performTextInput("abcdef")
        field("英文 / 数字 / 符号，至少 8 位").performTextInput("abcdefgh")
        field("再次输入新密码").performTextInput("abcdefg")
        app.onNodeWithText("两次输入的密码不一致").assertExists()
        app.onNodeWithText("确认更改").assertIsNotEnabled()
        // The third text field is found by position because it now shows its text rather than its
        // hint; adding h makes both new passwords abcdefgh.
        app.onAllNodes(hasSetTextAction())[2].performTextInput("h")
        app.onNodeWithText("确认更改").performClick()
        app.onNodeWithText("更改成功").assertExists()
        app.onNodeWithText("确定").performClick()
        app.onNodeWithText("退出登录").assertExists()
    }

    @Test
    fun deviceManageLogsOutADevice() {
        openMeRow("登录设备管理")
        app.onNodeWithText("iPhone 15 Pro").performClick()
        app.onNodeWithText("设备详情").assertExists()
        app.onNodeWithText("退出该设备").performClick()
        app.onNodeWithText("确认退出").performClick()
        app.onNodeWithText("iPhone 15 Pro").performClick()
        // After the logout is confirmed, the device's detail shows 已退出.
        app.onNodeWithText("已退出").assertExists()
    }

    @Test
    fun settingsScreensShowTheirHintsSwitchesDialogsAndLists() {
        openMeRow("更多安全设置")
        app.onNodeWithText("通过 WeChat 登录").performClick()
        app.onNodeWithText("第三方绑定即将开放").assertExists()
        app.onNodeWithText("确定").performClick()
        back()

        app.onNodeWithText("通知").performScrollTo().performClick()
        // The first switch starts on, and a click turns it off.
        app.onAllNodes(isToggleable()).onFirst().assertIsOn().performClick().assertIsOff()
        back()

        app.onNodeWithText("聊天记录管理").performScrollTo().performClick()
        app.onNodeWithText("清空全部聊天记录").performClick()
        app.onNodeWithText("确认清空").performClick()
        // Confirming closes the question dialog.
        app.onNodeWithText("清空全部聊天记录？").assertDoesNotExist()
        back()

        app.onNodeWithText("公司评价").performScrollTo().performClick()
        app.onNodeWithText("王师傅").performScrollTo().performClick()
        app.onNodeWithText("王师傅 的评价").assertExists()
        back()
        app.onNodeWithText("旗下司机").assertExists()
        // Two backs: first from the driver's ratings to 公司评价, then to the screen with the 消息通知
        // button.
        back()
        app.onNodeWithContentDescription("消息通知").assertExists()
    }
}
