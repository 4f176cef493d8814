/*
 * Walks every row of the 我 tab, opens its screen, checks a text that only that screen shows and
 * goes back, then does the same for the policy rows and the 关于平台 links.
 */
package com.bravetor.admin

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeRoutesTest : AppTest() {
    /** Me row -> a text that only its screen shows. */
    private val routes = listOf(
        "隐私信息" to "KYC认证",
        "车辆信息" to "增加车辆",
        "密码管理" to "确认更改",
        "登录设备管理" to "已登录的设备",
        "更多安全设置" to "通过 Apple 登录",
        "用户服务协议" to "1. 协议总则",
        "隐私政策" to "1. 政策依据",
        "通知" to "后台端未打开时",
        "聊天" to "使用听筒播放消息",
        "聊天记录管理" to "导出全部聊天记录",
        "公司评价" to "旗下司机",
        "关于我们" to "集团背景",
        "关于平台" to "版本更新",
    )

    /** Each policy row opens the screen of its own title. */
    private val policies = listOf(
        "KYC实名认证合规条款", "退款与交易合规政策", "数据留存与审计合规政策", "免责声明", "合规最终说明", "终端用户软件许可协议",
    )

    @Test
    fun everyMeRowOpensItsScreenAndBackReturns() {
        signIn()
        app.onNodeWithText("我").performClick()
        // performScrollTo brings rows below the fold into view before the click; 退出登录 after back
        // proves the 我 tab is shown again.
        for ((row, shown) in routes) {
            app.onNodeWithText(row).performScrollTo().performClick()
            app.onNodeWithText(shown).assertExists()
            back()
            app.onNodeWithText("退出登录").assertExists()
        }
        for (title in policies) {
            app.onNodeWithText(title).performScrollTo().performClick()
            // The title is also on the 我 tab, so the missing 退出登录 shows that the click left the
            // tab before the title is checked.
            app.onNodeWithText("退出登录").assertDoesNotExist()
            app.onNodeWithText(title).assertExists()
            back()
        }
    }

    @Test
    fun aboutOpensTheEulaAndTheVersionScreenWithTheRunningVersion() {
        openMeRow("关于平台")
        // The running version is 1.0.0 here; the EULA link opens the same screen as the last
        // policy row.
        app.onNodeWithText("Version 1.0.0").assertExists()
        app.onNodeWithText("《用户协议和隐私政策》").performClick()
        app.onNodeWithText("终端用户软件许可协议").assertExists()
        back()
        app.onNodeWithText("版本更新").performClick()
        app.onNodeWithText("当前版本").assertExists()
        app.onNodeWithText("1.0.0").assertExists()
    }
}
