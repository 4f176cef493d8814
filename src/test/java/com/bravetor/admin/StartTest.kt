/*
 * Checks the first screen a fresh app shows and saves a screenshot of it, then checks that signing
 * in reaches the tabs and that the tab bar switches between 我 and GPS.
 */
package com.bravetor.admin

import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    /** The README's start command runs this: it saves what the app shows to target/start-screen.png. */
    @Test
    fun startsAtTheSignInScreenOverTheEntryBackground() {
        app.onNodeWithText("后台端登录").assertIsDisplayed()
        val bitmap = screenshot()
        // The path is relative to the working directory, and the target folder must already exist
        // for the file to open.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // entry_bg fills the corners
        assertEquals(0xFF1E293B.toInt(), bitmap.getPixel(2, bitmap.height - 3))
    }

    @Test
    fun signsInToTheTabsAndSwitchesThem() {
        signIn()
        app.onNodeWithText("GPS 功能开发中，敬请期待").assertIsDisplayed()
        app.onNodeWithText("我").performClick()
        app.onNodeWithText("退出登录").assertExists()
        app.onNodeWithText("GPS").performClick()
        app.onNodeWithText("GPS 功能开发中，敬请期待").assertIsDisplayed()
    }
}

