/*
 * Checks the version screen and the start-up prompt against rows in standIn.versions: a newer row
 * leads to an update dialog whose button starts a VIEW intent for its download URL.
 */
package com.bravetor.admin

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VersionTest : AppTest() {
    private val url = "http://127.0.0.1/downloads/admin-2.0.0.apk"

    private fun publishNewerVersion() {
        standIn.versions.add(buildJsonObject {
            put("version_name", "2.0.0")
            put("download_url", url)
            put("created_at", "2026-12-01T00:00:00Z")
        })
    }

    /**
     * The versions list can outlive a test, so rows named 2.0.0 that a test added, including the
     * one without a download URL, are removed after it.
     */
    @After
    fun dropNewerVersion() {
        standIn.versions.removeIf { it["version_name"] == JsonPrimitive("2.0.0") }
    }

    private fun assertViewIntentForTheDownload() {
        // Robolectric records the activities the app starts, and this takes the next one.
        val intent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    @Test
    fun aNewerVersionIsFoundAndUpdateOpensItsDownload() {
        openMeRow("关于平台")
        // The row is published after the screen opens, so it is read only when 检测版本 is clicked.
        publishNewerVersion()
        app.onNodeWithText("版本更新").performClick()
        app.onNodeWithText("检测版本").performClick()
        waitForText("发现新版本 2.0.0，请更新后继续使用。")
        app.onNodeWithText("立即更新").performClick()
        app.waitForIdle()
        assertViewIntentForTheDownload()
        app.onNodeWithText("2.0.0").assertExists()
    }

    @Test
    fun theSameVersionIsUpToDate() {
        openMeRow("关于平台")
        app.onNodeWithText("版本更新").performClick()
        app.onNodeWithText("检测版本").performClick()
        waitForText("已是最新版本")
    }

    @Test
    fun aFailedCheckShowsTheFailureAndNotUpToDate() {
        openMeRow("关于平台")
        // A row without download_url does not decode, so the check throws.
        standIn.versions.add(buildJsonObject { put("version_name", "2.0.0"); put("created_at", "2026-12-01T00:00:00Z") })
        app.onNodeWithText("版本更新").performClick()
        app.onNodeWithText("检测版本").performClick()
        waitForText("检测失败")
        app.onNodeWithText("已是最新版本").assertDoesNotExist()
        // The status keeps its unchecked text when the check fails.
        app.onNodeWithText("未检测").assertExists()
    }

    @Test
    fun theTabsPromptForANewerVersionAtStart() {
        // The row is published before signing in, so the check made when the tabs open sees it.
        publishNewerVersion()
        signIn()
        waitForText("发现新版本 2.0.0，请更新后继续使用。")
        app.onNodeWithText("立即更新").performClick()
        app.waitForIdle()
        assertViewIntentForTheDownload()
        // Update closes the prompt.
        app.onNodeWithText("发现新版本").assertDoesNotExist()
    }
}
