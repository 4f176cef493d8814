/*
 * Registers a company account and logs users in by email against Supabase. Registration runs in a
 * fixed order: ensureAuthUser gets an auth user id, registerCompany writes the profile through the
 * register_company RPC, the session is refreshed, and then KYC files are uploaded to storage and
 * recorded as document rows. Public methods return Result instead of throwing, except for
 * coroutine cancellation, which is always rethrown. KYC problems do not fail registration; they
 * come back as message strings in RegisterResult.kycFailures.
 */
package com.bravetor.admin.data

import com.bravetor.admin.platform.nowMillis
import com.bravetor.admin.platform.readUriBytes
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.storage
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * 注册、登录、开户
 * - 登录：邮箱+密码
 * - 注册：一次提交 — Supabase Auth + register_company RPC + KYC 文件上传
 */
class RegisterRepository(
    private val supabase: SupabaseClient = Supabase.client
) {

    /**
     * Returns success once the RPC step has succeeded, even if some KYC uploads failed. Any other
     * exception becomes a failure that carries friendlyRegisterError's message and keeps the
     * original exception as its cause.
     */
    suspend fun registerFull(payload: RegisterPayload): Result<RegisterResult> {
        return try {
            Result.success(finishRegistration(payload))
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; otherwise the generic catch below
            // would turn it into a failure and sign the user out.
            throw e
        } catch (e: Exception) {
            // 注册中途失败：登出，不留登录残留
            try { supabase.auth.signOut() } catch (_: Exception) {}
            Result.failure(Exception(friendlyRegisterError(e), e))
        }
    }

    /** 登录：只接受邮箱+密码 */
    suspend fun login(account: String, password: String): Result<Unit> {
        return try {
            val email = account.trim()
            // error() throws IllegalStateException, which the catch below handles. These messages
            // already contain Chinese characters, so they reach the caller unchanged.
            if (email.isEmpty()) error("请输入邮箱")
            if (password.isEmpty()) error("请输入密码")
            // Only checks for "@"; the server decides whether the address is valid.
            if (!email.contains("@")) error("请使用注册邮箱登录")
            supabase.auth.signInWith(Email) {
                this.email = email
                this.password = password
            }
            // 确认真的拿到了用户身份，才算登录成功
            if (supabase.auth.currentUserOrNull() == null) {
                error("登录失败，请重试")
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val msg = e.message.orEmpty()
            // Messages with any character in U+4E00..U+9FFF (CJK ideographs) pass through as they
            // are. For example, "请输入邮箱" is kept, while an English server message goes to
            // friendlyLoginError.
            val chinese = if (msg.any { it.code in 0x4E00..0x9FFF }) msg else friendlyLoginError(e)
            Result.failure(Exception(chinese, e))
        }
    }

    /** 当前是否处于已登录状态 */
    suspend fun hasSession(): Boolean {
        return try {
            // Any exception while reading the user is treated as logged out.
            supabase.auth.currentUserOrNull() != null
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            false
        }
    }

    private suspend fun finishRegistration(payload: RegisterPayload): RegisterResult {
        val authUserId = ensureAuthUser(payload.email, payload.password)
        val rpcRes = registerCompany(authUserId, payload)
        // accountId is null when the RPC result is not an object or has no account_id.
        // Registration continues, and uploadKycDocuments handles the null.
        val accountId = (rpcRes as? JsonObject)?.get("account_id")?.jsonPrimitive?.contentOrNull

        try {
            // A refresh failure is swallowed, so it cannot turn a registration whose RPC already
            // succeeded into a failure.
            supabase.auth.refreshCurrentSession()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {}

        val kycFailures = uploadKycDocuments(authUserId, accountId, payload.documents)
        return RegisterResult(
            authUserId = authUserId,
            accountId = accountId,
            kycFailures = kycFailures
        )
    }

    /**
     * 注册 Supabase Auth 账号，保证返回可绑定的 authUserId。
     */
    private suspend fun ensureAuthUser(email: String, password: String): String {
        val trimmedEmail = email.trim()
        // The sign-up error is kept so it can be combined with the sign-in error if the fallback
        // sign-in also fails.
        var signUpError: Exception? = null
        val signed = try {
            supabase.auth.signUpWith(Email) {
                this.email = trimmedEmail
                this.password = password
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            signUpError = e
            null
        }
        // Returns at once when sign-up yields a user. If sign-up threw or returned null, the code
        // falls through to reuse a session or sign in.
        signed?.id?.let { return it }

        // 如果是重复邮箱或已自动登录，使用当前 session
        var current = supabase.auth.currentUserOrNull()
        if (current?.email?.equals(trimmedEmail, ignoreCase = true) == true) {
            // The == true check above means current is non-null here.
            return current!!.id
        }

        try {
            supabase.auth.signInWith(Email) {
                this.email = trimmedEmail
                this.password = password
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Both the earlier sign-up error and this sign-in error go into the message.
            throw IllegalStateException(friendlySignUpError(signUpError, e), e)
        }

        // Re-reads the user after sign-in and applies the same email check.
        current = supabase.auth.currentUserOrNull()
        if (current?.email?.equals(trimmedEmail, ignoreCase = true) == true) {
            return current!!.id
        }
        error("注册失败：拿不到登录状态，请重试")
    }

    /** 调用 register_company RPC 写入注册资料 */
    private suspend fun registerCompany(authUserId: String, payload: RegisterPayload): JsonElement {
        // 可空字段为空白时按 null 传
        val body = buildJsonObject {
            put("p_user_id", authUserId)
            put("p_email", payload.email.trim())
            put("p_nickname", payload.nickname)
            put("p_account_type", payload.accountType)
            putBlankAsNull("p_invite_code", payload.inviteCode)

            putBlankAsNull("p_phone", payload.phone)
            putBlankAsNull("p_wechat_id", payload.wechatId)
            putBlankAsNull("p_website", payload.website)

            putBlankAsNull("p_owner_addr_line1", payload.ownerAddrLine1)
            putBlankAsNull("p_owner_garden", payload.ownerGarden)
            putBlankAsNull("p_owner_postcode", payload.ownerPostcode)
            putBlankAsNull("p_owner_city", payload.ownerCity)
            putBlankAsNull("p_owner_state", payload.ownerState)

            putBlankAsNull("p_display_name", payload.displayName)
            putBlankAsNull("p_brn", payload.brn)
            putDateOrNull("p_registration_date", payload.registrationDate)
            putDateOrNull("p_operation_start_date", payload.operationStartDate)

            putBlankAsNull("p_addr_line1", payload.addrLine1)
            putBlankAsNull("p_garden", payload.garden)
            putBlankAsNull("p_postcode", payload.postcode)
            putBlankAsNull("p_city", payload.city)
            putBlankAsNull("p_state", payload.state)

            putBlankAsNull("p_company_phone", payload.companyPhone)
            putBlankAsNull("p_company_email", payload.companyEmail)
            putBlankAsNull("p_company_website", payload.companyWebsite)
            putBlankAsNull("p_company_wechat_id", payload.companyWechatId)
        }
        // success is compared as string content, so both JSON true and "true" pass. A missing
        // field, any other value or a non-object result fails the registration.
        val data = supabase.postgrest.rpc("register_company", body).decodeAs<JsonElement>()
        val ok = (data as? JsonObject)?.get("success")?.jsonPrimitive?.contentOrNull
        if (ok != "true") error("注册资料写入失败，请重试")
        return data
    }

    /** 上传 KYC 文件到 se_kyc-companies，并把路径登记到 se_company_documents */
    private suspend fun uploadKycDocuments(
        authUserId: String,
        accountId: String?,
        documents: List<KycDocument>
    ): List<String> {
        val failures = mutableListOf<String>()
        val uploaded = mutableListOf<Pair<String, String>>() // documentType to storagePath
        // Documents with a null or blank uri are skipped without adding a failure entry.
        for (doc in documents.filter { !it.uri.isNullOrBlank() }) {
            // The filter has already removed null uris; the elvis only narrows the type.
            val uri = doc.uri ?: continue
            try {
                val bytes = readUriBytes(uri)
                // If the file cannot be read or is empty, a failure is recorded and no upload is
                // attempted.
                if (bytes == null || bytes.isEmpty()) {
                    failures.add("${doc.type}：读不到本地文件")
                    continue
                }
                val ext = extensionOf(doc.fileName, uri)
                // The path sits under the user id folder, for example
                // "<userId>/ssm_1712345678901.pdf" when the type is "ssm".
                val storagePath = "$authUserId/${doc.type}_${nowMillis()}.$ext"
                // upsert = true replaces an existing object at the same path instead of rejecting
                // the upload.
                supabase.storage.from("se_kyc-companies").upload(storagePath, bytes) { upsert = true }
                uploaded.add(doc.type to storagePath)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failures.add("${doc.type}：${e.message ?: "上传失败"}")
            }
        }

        // If nothing was uploaded, there are no rows to record.
        if (uploaded.isEmpty()) return failures
        // Without an account id, the uploaded files stay in storage but get no rows, and a single
        // message reports this.
        if (accountId == null) {
            failures.add("找不到账户，证件没有登记")
            return failures
        }

        // Each row is inserted separately, so one failed insert does not stop the others.
        for ((documentType, storagePath) in uploaded) {
            try {
                supabase.postgrest.from("se_company_documents").insert(
                    buildJsonObject {
                        put("account_id", accountId)
                        put("type", documentType)
                        put("file_url", storagePath)
                        put("status", "pending")
                        put("uploaded_by_user_id", authUserId)
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failures.add("$documentType：证件登记失败（${e.message ?: "未知错误"}）")
            }
        }
        // Upload failures come first in the list, followed by recording failures.
        return failures
    }
}
