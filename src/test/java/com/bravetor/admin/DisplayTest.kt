/*
 * Robolectric UI tests that drive MainActivity through the AppTest helpers. They cover dark mode,
 * font size, language and translation choices, avatar picking and notification tabs, mostly after
 * signing in. The After hook writes fixed values back into the shared DisplayPrefs, so one test's
 * choices do not carry into the next.
 */
package com.bravetor.admin

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.onFirst
import com.bravetor.admin.ui.theme.DisplayPrefs
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes view.draw fill the bitmap with rendered pixels, which the palette
 * check reads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DisplayTest : AppTest() {
    @After
    fun resetPrefs() {
        DisplayPrefs.followSystem = true
        DisplayPrefs.fontSizeLevel = 4
        DisplayPrefs.language = "中文"
        DisplayPrefs.translateTo = "中文"
        DisplayPrefs.autoTranslateChat = false
    }

    @Test
    fun darkModeSwitchesThePalette() {
        openMeRow("界面与显示")
        // Samples the pixel at the horizontal centre, 40 px above the bottom. It must be white in
        // the light palette and 0xFF0A0A0A once 深色 is chosen.
        val corner = { screenshot().let { it.getPixel(it.width / 2, it.height - 40) } }
        assertEquals(0xFFFFFFFF.toInt(), corner())
        app.onNodeWithText("深色模式").performClick()
        app.onAllNodes(isToggleable()).onFirst().performClick()
        app.onNodeWithText("深色").performClick()
        app.onNodeWithText("完成").performClick()
        // After 完成, the row shows the chosen mode as its value.
        app.onNodeWithText("深色").assertExists()
        assertEquals(0xFF0A0A0A.toInt(), corner())
    }

    @Test
    fun theFontLevelScalesTextAcrossTheApp() {
        openMeRow("界面与显示")
        // Measures the rendered height of the 多语言 label in the unmerged tree, before and after the
        // change.
        val before = app.onNodeWithText("多语言", useUnmergedTree = true).getBoundsInRoot().let { it.bottom - it.top }
        app.onNodeWithText("字体大小").performClick()
        // Matching the slider by its exact range info also checks that it starts at 4 within 1..7
        // with 5 steps. SetProgress then moves it to the top level, 7.
        app.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(4f, 1f..7f, 5))).performSemanticsAction(SemanticsActions.SetProgress) { it(7f) }
        app.onNodeWithText("完成").performClick()
        val after = app.onNodeWithText("多语言", useUnmergedTree = true).getBoundsInRoot().let { it.bottom - it.top }
        // Requires more than 20 percent growth: for example, a 40 px label must end above 48 px.
        // On failure the message prints both heights.
        assertTrue("$before -> $after", after > before * 1.2f)
    }

    @Test
    fun languageAndTranslateToKeepAChoiceOnlyOnDone() {
        openMeRow("界面与显示")
        app.onNodeWithText("多语言").performClick()
        app.onNodeWithText("英文").performClick()
        // 取消 must leave the language at 中文; only 完成 keeps the pick, as the lines that follow
        // check.
        app.onNodeWithText("取消").performClick()
        app.onNodeWithText("中文").assertExists()
        app.onNodeWithText("多语言").performClick()
        app.onNodeWithText("英文").performClick()
        app.onNodeWithText("完成").performClick()
        app.onNodeWithText("英文").assertExists()

        app.onNodeWithText("翻译").performClick()
        app.onNodeWithText("将文字翻译为").performClick()
        app.onNodeWithText("英文").performClick()
        app.onNodeWithText("完成").performClick()
        app.onNodeWithText("英文").assertExists()

        // The first switch on the translate page must start off, as the After hook leaves it.
        // After one click it must still be on once the page is left and reopened.
        app.onAllNodes(isToggleable()).onFirst().assertIsOff().performClick()
        back()
        app.onNodeWithText("翻译").performClick()
        app.onAllNodes(isToggleable()).onFirst().assertIsOn()
    }

    @Test
    fun theAvatarPickedThroughTheSheetShows() {
        openMeRow("个人信息")
        app.onNodeWithText("头像").performClick()
        app.onNodeWithText("从相册选择").performClick()
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // A real 8×8 PNG is needed because 已选头像 appears only after BitmapFactory decodes the
        // picked bytes into a bitmap.
        pickFile("avatar.png", png)
        app.onNodeWithContentDescription("已选头像").assertExists()
    }

    @Test
    fun notificationTabsFilterByType() {
        signIn()
        // Opened from the icon. The default tab must list 张师傅 but not the maintenance notice, and
        // 官方通知 must swap the two.
        app.onNodeWithContentDescription("消息通知").performClick()
        app.onNodeWithText("张师傅").assertExists()
        app.onNodeWithText("系统维护通知").assertDoesNotExist()
        app.onNodeWithText("官方通知").performClick()
        app.onNodeWithText("系统维护通知").assertExists()
        app.onNodeWithText("张师傅").assertDoesNotExist()
    }
}
