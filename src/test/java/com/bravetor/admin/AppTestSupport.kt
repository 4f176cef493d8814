package com.bravetor.admin

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.bravetor.admin.data.Supabase
import io.github.jan.supabase.auth.auth
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StandIn
import stubs.SupabaseStandIn

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Drives MainActivity as a user does, against the back-end stand-in: the stand-in is started and
 * the app's session cleared before the activity starts.
 */
abstract class AppTest {
    @get:Rule(order = 0)
    val backEnd = TestRule { base, _ ->
        StandIn.server
        runBlocking { Supabase.client.auth.clearSession() }
        base
    }

    @get:Rule(order = 1)
    val app: AppRule = createAndroidComposeRule<MainActivity>()

    val standIn: SupabaseStandIn get() = StandIn.server

    /** A user that the stand-in holds. */
    fun user(email: String, password: String = "secret123") {
        standIn.users.getOrPut(email) { SupabaseStandIn.User(java.util.UUID.randomUUID().toString(), email, password) }
    }

    fun signIn(email: String = "admin@example.com", password: String = "secret123") {
        user(email, password)
        field("请输入注册邮箱").performTextInput(email)
        field("请输入密码").performTextInput(password)
        app.onNodeWithText("登录").performClick()
        app.waitUntil(10_000) { app.onAllNodes(hasText("GPS 功能开发中，敬请期待")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Signs in and opens the 我 tab, then the row [label]. */
    fun openMeRow(label: String) {
        signIn()
        app.onNodeWithText("我").performClick()
        app.onNodeWithText(label).performScrollTo().performClick()
    }

    fun back() = app.onNodeWithContentDescription("返回").performClick()

    /** Waits for [text] outside the text fields (whose placeholders may say the same). */
    fun waitForText(text: String) =
        app.waitUntil(10_000) { app.onAllNodes(hasText(text) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

    /** The text field that shows [placeholderOrValue]. */
    fun field(placeholderOrValue: String) = app.onNode(hasSetTextAction() and hasText(placeholderOrValue))

    /** Picks [day]/[month]/[year] in the date picker that the app shows. */
    fun pickDate(year: Int, month: Int, day: Int) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month - 1, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitForIdle()
    }

    /** Opens the upload tile [label] and picks a file from the gallery. */
    fun upload(label: String, bytes: ByteArray = byteArrayOf(1, 2, 3)): Uri {
        app.onNodeWithText(label).performScrollTo().performClick()
        app.onNodeWithText("从相册选择").performClick()
        return pickFile("$label.jpg", bytes)
    }

    /** Answers the picker that the app started last with a file holding [bytes]. */
    fun pickFile(name: String, bytes: ByteArray): Uri {
        val activity = app.activity
        val file = File(activity.cacheDir, name).apply { writeBytes(bytes) }
        val uri = Uri.fromFile(file)
        val shadow = shadowOf(activity)
        val started = shadow.nextStartedActivityForResult
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        app.waitForIdle()
        return uri
    }
}

/** Draws the activity's window as the user would see it. */
fun AppTest.screenshot(): Bitmap {
    app.waitForIdle()
    val view = app.activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    app.runOnUiThread { view.draw(Canvas(bitmap)) }
    return bitmap
}
