/*
 * Checks the sign-in form's messages in the order its checks run, then the dialog that both
 * third-party buttons share.
 */
package com.bravetor.admin

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    /**
     * Clears the field that shows old, finds the now empty email field again by its hint, types
     * new and signs in.
     */
    private fun retype(old: String, new: String) {
        field(old).performTextClearance()
        field("请输入注册邮箱").performTextInput(new)
        app.onNodeWithText("登录").performClick()
    }

    @Test
    fun showsTheRepositoryChecksAndTheFriendlyWrongPasswordText() {
        app.onNodeWithText("登录").performClick()
        waitForText("请输入邮箱")

        field("请输入注册邮箱").performTextInput("staff")
        app.onNodeWithText("登录").performClick()
        waitForText("请输入密码")
        // Each click shows only the first check that fails, so the empty-email message is gone.
        app.onNodeWithText("请输入邮箱").assertDoesNotExist()

        field("请输入密码").performTextInput("wrong-pass")
        app.onNodeWithText("登录").performClick()
        waitForText("请使用注册邮箱登录")

        // The account now exists, but the password field still holds wrong-pass, so the retyped
        // email gets the wrong-credentials text.
        user("staff@example.com", "right-pass")
        retype("staff", "staff@example.com")
        waitForText("邮箱或密码错误")
    }

    @Test
    fun weChatAndAppleShowTheThirdPartyHint() {
        app.onNodeWithContentDescription("微信登录").performClick()
        app.onNodeWithText("第三方绑定即将开放").assertIsDisplayed()
        app.onNodeWithText("确定").performClick()
        app.onNodeWithContentDescription("Apple 登录").performClick()
        app.onNodeWithText("第三方绑定即将开放").assertIsDisplayed()
    }
}
