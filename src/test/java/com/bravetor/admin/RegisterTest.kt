/*
 * Registers through the UI and then reads the server side kept by standIn: the users, the
 * register_company bodies, the uploaded files and the document rows. It checks that a personal and
 * a company registration send the right account fields, that the KYC file and its row point at the
 * same account, and that a failed sign-up or a logout leaves no signed-in user.
 */
package com.bravetor.admin

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.bravetor.admin.data.Supabase
import io.github.jan.supabase.auth.auth
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterTest : AppTest() {
    /**
     * Opens registration from the sign-in screen; the default password has nine characters, which
     * meets the at-least-8 rule of the hint.
     */
    private fun fillAccount(email: String, password: String = "secret123") {
        app.onNodeWithText("没有账号？立即注册").performClick()
        field("请输入邮箱").performScrollTo().performTextInput(email)
        field("英文 / 数字 / 符号，至少 8 位").performScrollTo().performTextInput(password)
        field("请输入昵称").performScrollTo().performTextInput("小陈")
    }

    private fun submit() = app.onNodeWithText("注册").performScrollTo().performClick()

    @Test
    fun personalRegistrationWithOneKycFileLandsInTheTabs() {
        fillAccount("new.driver@example.com")
        val bytes = byteArrayOf(9, 8, 7, 6)
        upload("身份证", bytes)
        submit()
        waitForText("注册成功")
        app.onNodeWithText("确定").performClick()
        waitForText("GPS 功能开发中，敬请期待")

        val user = standIn.users.getValue("new.driver@example.com")
        val account = standIn.accounts.single { it["p_user_id"] == JsonPrimitive(user.id) }
        assertEquals(JsonPrimitive("personal"), account["p_account_type"])
        // A personal account sends no display name.
        assertEquals(JsonNull, account["p_display_name"])
        // The file is stored in the se_kyc-companies bucket under the user's id, with a name that
        // starts with ic_.
        val (key, stored) = standIn.files.entries.single { it.key.startsWith("se_kyc-companies/${user.id}/ic_") }
        assertArrayEquals(bytes, stored)
        val row = standIn.documents.single { it["uploaded_by_user_id"] == JsonPrimitive(user.id) }
        assertEquals(JsonPrimitive("ic"), row["type"])
        // file_url holds the path without the bucket, and the row carries the account_id that
        // register_company returned.
        assertEquals(JsonPrimitive(key.removePrefix("se_kyc-companies/")), row["file_url"])
        assertEquals(account["account_id"], row["account_id"])
    }

    @Test
    fun companyRegistrationSendsItsDatesAsIsoDates() {
        fillAccount("boss@example.com")
        app.onNodeWithText("公司").performScrollTo().performClick()
        field("请输入公司名称").performScrollTo().performTextInput("Northwind Sdn Bhd")
        app.onAllNodesWithText("请选择")[0].performScrollTo().performClick()
        pickDate(2020, 5, 12)
        submit()
        waitForText("注册成功")

        val user = standIn.users.getValue("boss@example.com")
        val account = standIn.accounts.single { it["p_user_id"] == JsonPrimitive(user.id) }
        assertEquals(JsonPrimitive("company"), account["p_account_type"])
        assertEquals(JsonPrimitive("Northwind Sdn Bhd"), account["p_display_name"])
        // The picked date goes out as an ISO date; the operation start date was left unpicked, so
        // it is sent as null.
        assertEquals(JsonPrimitive("2020-05-12"), account["p_registration_date"])
        assertEquals(JsonNull, account["p_operation_start_date"])
    }

    @Test
    fun aFailedRegistrationShowsItsMessageAndSignsOut() {
        user("taken@example.com", "other-pass")
        fillAccount("taken@example.com")
        submit()
        // The email already has an account with another password, so registration fails with this
        // text, and the app stays on the form with no session.
        waitForText("该邮箱已注册，密码不正确")
        app.onNodeWithText("注册账号").assertExists()
        assertNull(Supabase.client.auth.currentUserOrNull())
    }

    @Test
    fun logoutReturnsToSignInAndSignInWorksAgain() {
        signIn()
        app.onNodeWithText("我").performClick()
        app.onNodeWithText("退出登录").performScrollTo().performClick()
        app.onNodeWithText("确定").performClick()
        waitForText("后台端登录")
        assertNull(Supabase.client.auth.currentUserOrNull())
        signIn()
    }
}
