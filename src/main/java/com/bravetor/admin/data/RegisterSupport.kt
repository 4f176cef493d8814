/*
 * Turns auth, network and database exceptions from the Supabase client into Chinese messages for
 * the login and registration screens, and prepares form values for JSON payloads. Each friendly
 * function tests its cases in order, so the first matching branch wins. friendlySignUpError falls
 * back to friendlyLoginError when sign-up itself did not fail. The JsonObjectBuilder helpers write
 * JSON null for blank or unreadable input instead of leaving the key out.
 */
package com.bravetor.admin.data

import io.github.jan.supabase.auth.exception.AuthErrorCode
import io.github.jan.supabase.auth.exception.AuthRestException
import io.github.jan.supabase.auth.exception.AuthWeakPasswordException
import io.github.jan.supabase.exceptions.HttpRequestException
import io.github.jan.supabase.postgrest.exception.PostgrestRestException
import java.io.IOException
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** 注册结果；kycFailures 为证件上传或登记失败的说明，不影响注册本身。 */
data class RegisterResult(
    val authUserId: String,
    val accountId: String?,
    val kycFailures: List<String>,
)

private const val NETWORK_ERROR = "网络连接失败，请检查网络后重试"

private fun Throwable.isNetworkError() = this is HttpRequestException || this is IOException

private fun Throwable.authCode() = (this as? AuthRestException)?.errorCode

/**
 * A message counts as Chinese when any character lies in 0x4E00..0x9FFF, the main CJK Unified
 * Ideographs block; a null message counts as not Chinese.
 */
private fun Throwable.hasChinese() = message.orEmpty().any { it.code in 0x4E00..0x9FFF }

/** 登录失败的中文提示。 */
fun friendlyLoginError(e: Throwable): String = when {
    e.isNetworkError() -> NETWORK_ERROR
    e.authCode() == AuthErrorCode.InvalidCredentials -> "邮箱或密码错误"
    e.authCode() == AuthErrorCode.EmailNotConfirmed -> "邮箱尚未验证，请先完成邮箱验证"
    e.authCode() == AuthErrorCode.UserBanned -> "账号已被停用，请联系客服"
    else -> "登录失败，请稍后重试"
}

/** 注册失败、改用登录也失败时的中文提示。 */
fun friendlySignUpError(signUpError: Exception?, signInError: Exception): String = when {
    // A null signUpError means only sign-in failed, so the login wording applies unchanged.
    signUpError == null -> friendlyLoginError(signInError)
    signUpError.isNetworkError() || signInError.isNetworkError() -> NETWORK_ERROR
    signUpError is AuthWeakPasswordException -> "密码强度不足，请使用至少 8 位的英文、数字与符号组合"
    // For an existing account, invalid credentials on the follow-up sign-in yields the
    // wrong-password message; any other sign-in error uses the login mapping.
    signUpError.authCode() == AuthErrorCode.UserAlreadyExists || signUpError.authCode() == AuthErrorCode.EmailExists ->
        if (signInError.authCode() == AuthErrorCode.InvalidCredentials) "该邮箱已注册，密码不正确" else friendlyLoginError(signInError)
    signUpError.authCode() == AuthErrorCode.SignupDisabled -> "暂未开放注册"
    else -> "注册失败，请稍后重试"
}

/** 注册流程中任一步失败的中文提示；已是中文的说明原样保留。 */
fun friendlyRegisterError(e: Exception): String = when {
    // Tested before the network check, so a Chinese message from an earlier step is kept even when
    // the exception is an IOException.
    e.hasChinese() -> e.message.orEmpty()
    e.isNetworkError() -> NETWORK_ERROR
    e is PostgrestRestException -> "注册资料写入失败，请重试"
    else -> "注册失败，请稍后重试"
}

/** 空白值按 null 写入。 */
fun JsonObjectBuilder.putBlankAsNull(key: String, value: String?) {
    if (value.isNullOrBlank()) put(key, JsonNull) else put(key, value.trim())
}

/**
 * STRICT resolving with uuuu rejects impossible dates, so 31/02/2024 fails to parse and
 * putDateOrNull writes null.
 */
private val uiDate = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT)

/** 界面日期 dd/MM/yyyy 转为 yyyy-MM-dd 写入；空白或读不懂时写 null。 */
fun JsonObjectBuilder.putDateOrNull(key: String, value: String?) {
    val date = try {
        // Example: " 05/03/2024 " is trimmed and written as "2024-03-05"; null, empty or
        // unparseable input gives null.
        value?.trim()?.takeIf { it.isNotEmpty() }?.let { LocalDate.parse(it, uiDate).toString() }
    } catch (_: Exception) {
        null
    }
    put(key, date)
}

/** 文件扩展名：先看文件名，再看 uri 的最后一段，都没有时为 jpg。 */
fun extensionOf(fileName: String?, uri: String): String {
    // Example: "Photo.JPG" gives "jpg"; "dir.v2/file" gives null, because nothing after the last
    // slash has a dot; "tar-gz" is rejected because of the dash.
    fun ext(name: String?) = name?.substringAfterLast('/')?.substringAfterLast('.', "")
        ?.lowercase()?.takeIf { it.isNotEmpty() && it.all(Char::isLetterOrDigit) }
    return ext(fileName) ?: ext(uri.substringBefore('?')) ?: "jpg"
}
