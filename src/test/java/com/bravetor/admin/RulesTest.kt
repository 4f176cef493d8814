/*
 * Unit tests without a sandbox for the app's plain rules: input sanitizers, JSON helpers for
 * request bodies, file extensions, Chinese error texts, money formats, the next rest-application
 * id and version comparison.
 */
package com.bravetor.admin

import com.bravetor.admin.data.extensionOf
import com.bravetor.admin.data.friendlyLoginError
import com.bravetor.admin.data.friendlyRegisterError
import com.bravetor.admin.data.friendlySignUpError
import com.bravetor.admin.data.putBlankAsNull
import com.bravetor.admin.data.isNewerVersion
import com.bravetor.admin.data.putDateOrNull
import com.bravetor.admin.model.RestStore
import com.bravetor.admin.model.formatRinggit
import com.bravetor.admin.model.formatSgd
import com.bravetor.admin.ui.screens.sanitizeDigits
import com.bravetor.admin.ui.screens.sanitizeEnglish
import com.bravetor.admin.ui.screens.sanitizeEnglishName
import com.bravetor.admin.ui.screens.sanitizeEnglishPunct
import com.bravetor.admin.ui.screens.sanitizePassword
import com.bravetor.admin.ui.screens.sanitizePlate
import io.github.jan.supabase.exceptions.HttpRequestException
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    @Test
    fun sanitizersKeepWhatTheirHintsSay() {
        // The password keeps ASCII letters, digits and symbols, and drops the space and the
        // Chinese character.
        assertEquals("Ab1!#x", sanitizePassword("Ab1 !#x密"))
        assertEquals("Tan Ah Kow", sanitizeEnglishName("Tan Ah 1Kow!"))
        assertEquals("12, Jalan 3/4 Taman", sanitizeEnglishPunct("12, Jalan 3/4 Taman花园"))
        // The full-width digit is dropped along with the letter and the hyphen, so 8１a1-200 gives
        // 81200.
        assertEquals("81200", sanitizeDigits("8１a1-200"))
        assertEquals("Johor Bahru", sanitizeEnglish("Johor8 Bahru"))
        // Plates are upper-cased and keep letters, digits and spaces, while the hyphen is dropped.
        assertEquals("WXY 1234", sanitizePlate("wxy 12-34"))
    }

    @Test
    fun blankValuesAndUnreadableDatesAreSentAsNull() {
        val body = buildJsonObject {
            putBlankAsNull("blank", "  ")
            putBlankAsNull("missing", null)
            putBlankAsNull("kept", " WeChat1 ")
            putDateOrNull("date", "05/03/2024")
            putDateOrNull("empty", "")
            // Dates are read strictly as dd/MM/yyyy: 31 February fails, and an ISO string is not
            // read either, so both are sent as null.
            putDateOrNull("impossible", "31/02/2024")
            putDateOrNull("iso", "2024-03-05")
        }
        assertEquals(JsonNull, body["blank"])
        assertEquals(JsonNull, body["missing"])
        assertEquals(JsonPrimitive("WeChat1"), body["kept"])
        assertEquals(JsonPrimitive("2024-03-05"), body["date"])
        assertEquals(JsonNull, body["empty"])
        assertEquals(JsonNull, body["impossible"])
        assertEquals(JsonNull, body["iso"])
    }

    @Test
    fun extensionComesFromTheNameThenTheUriThenTheDefault() {
        // The name's extension wins and is lower-cased; with no name, the extension of the URI
        // path is used, and with neither the result is jpg.
        assertEquals("pdf", extensionOf("IC Front.PDF", "content://media/1"))
        assertEquals("png", extensionOf(null, "file:///cache/shot.png"))
        assertEquals("jpg", extensionOf("noext", "content://media/external/images/42"))
    }

    @Test
    fun errorTextsAreChinese() {
        val network = HttpRequestException("timeout", HttpRequestBuilder())
        assertEquals("网络连接失败，请检查网络后重试", friendlyLoginError(network))
        assertEquals("登录失败，请稍后重试", friendlyLoginError(IllegalArgumentException("boom")))
        assertEquals("网络连接失败，请检查网络后重试", friendlySignUpError(null, network))
        // Neither exception is a network failure, so the generic text is shown.
        assertEquals("注册失败，请稍后重试", friendlySignUpError(IllegalStateException("x"), IllegalStateException("y")))
        assertEquals("注册资料写入失败，请重试", friendlyRegisterError(IllegalStateException("注册资料写入失败，请重试")))
        assertEquals("网络连接失败，请检查网络后重试", friendlyRegisterError(network))
        assertEquals("注册失败，请稍后重试", friendlyRegisterError(RuntimeException("boom")))
    }

    @Test
    fun amountsRoundToCentsAndPad() {
        assertEquals("S$ 18.50", formatSgd(18.5))
        // Amounts are rounded to the nearest cent and padded to two decimals: 0.049 gives 0.05 and
        // 18.5 gives 18.50, and 1234.567 shows no thousands separator.
        assertEquals("S$ 0.05", formatSgd(0.049))
        assertEquals("RM 1234.57", formatRinggit(1234.567))
        assertEquals("RM 0.00", formatRinggit(0.0))
    }

    @Test
    fun nextIdFollowsTheFiveSeededApplications() {
        // This holds only while RestStore has its five seeded applications and none added.
        assertEquals("A006", RestStore.nextId())
    }

    @Test
    fun versionsCompareByDottedNumbers() {
        // Parts compare as numbers, so 10 beats 9; missing parts count as zero, so 1.2 is not
        // newer than 1.2.0, but 1.0.1 is newer than 1.0.
        assertTrue(isNewerVersion("1.2.10", "1.2.9"))
        assertTrue(isNewerVersion("2.0", "1.9.9"))
        assertTrue(isNewerVersion("1.0.1", "1.0"))
        assertFalse(isNewerVersion("1.2", "1.2.0"))
        assertFalse(isNewerVersion("1.0.0", "1.0.1"))
        assertTrue(isNewerVersion("1.10", "1.9.9.9"))
    }
}
