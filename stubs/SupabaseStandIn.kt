/*
 * Stand-in for the Supabase back end (auth, PostgREST and storage over HTTP), which can't be had
 * here: not the real server, only the calls the app makes, answered from what it is sent and what
 * it holds in memory for the life of the process. Used by the tests and the README's start
 * command; it listens on a free port of this machine.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class SupabaseStandIn(versionsFile: Path) {
    class User(val id: String, val email: String, val password: String)

    /** Users by lower-case email. */
    val users = ConcurrentHashMap<String, User>()
    private val accessTokens = ConcurrentHashMap<String, User>()
    private val refreshTokens = ConcurrentHashMap<String, User>()
    /** register_company calls as sent, each with the account_id it was given. */
    val accounts = CopyOnWriteArrayList<JsonObject>()
    /** Uploaded files by "bucket/path". */
    val files = ConcurrentHashMap<String, ByteArray>()
    /** Rows of se_company_documents. */
    val documents = CopyOnWriteArrayList<JsonObject>()
    /** Rows of se_app_versions, from the data file. */
    val versions = CopyOnWriteArrayList(Json.parseToJsonElement(Files.readString(versionsFile)).jsonArray.map { it.jsonObject })

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex -> ex.use { handle(it) } }
    }
    val url get() = "http://127.0.0.1:${server.address.port}"

    fun start() = server.start()

    private class Reply(val status: Int, val body: JsonElement?)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val bytes = ex.requestBody.readAllBytes()
        val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { accessTokens[it] }
        fun json() = Json.parseToJsonElement(String(bytes, Charsets.UTF_8))
        val reply = when {
            ex.requestMethod == "POST" && path == "/auth/v1/signup" -> signUp(json().jsonObject)
            ex.requestMethod == "POST" && path == "/auth/v1/token" -> token(query["grant_type"], json().jsonObject)
            ex.requestMethod == "POST" && path == "/auth/v1/logout" -> {
                ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { accessTokens.remove(it) }
                Reply(204, null)
            }
            ex.requestMethod == "GET" && path == "/auth/v1/user" ->
                if (user == null) authError(401, "no_authorization", "This endpoint requires a Bearer token") else Reply(200, userJson(user))
            ex.requestMethod == "POST" && path == "/rest/v1/rpc/register_company" -> registerCompany(user, json().jsonObject)
            ex.requestMethod == "POST" && path.startsWith("/storage/v1/object/") -> upload(user, path.removePrefix("/storage/v1/object/"), bytes)
            ex.requestMethod == "POST" && path == "/rest/v1/se_company_documents" -> insertDocuments(user, json())
            ex.requestMethod == "GET" && path == "/rest/v1/se_app_versions" -> Reply(200, select(versions, query))
            else -> restError(404, "PGRST125", "Invalid path specified in request URL")
        }
        val out = reply.body?.toString()?.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(reply.status, if (out == null) -1 else out.size.toLong())
        out?.let { ex.responseBody.write(it) }
    }

    private fun authError(status: Int, code: String, msg: String, extra: JsonObject? = null) =
        Reply(status, JsonObject(buildJsonObject { put("code", status); put("error_code", code); put("msg", msg) } + extra.orEmpty()))

    private fun restError(status: Int, code: String, message: String) =
        Reply(status, buildJsonObject { put("code", code); put("details", JsonNull); put("hint", JsonNull); put("message", message) })

    private fun userJson(user: User) = buildJsonObject {
        put("id", user.id)
        put("aud", "authenticated")
        put("role", "authenticated")
        put("email", user.email)
    }

    private fun session(user: User): Reply {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        // Tokens here are random UUIDs kept in maps and never expire, although expires_in says
        // 3600; the real Supabase auth server issues signed JWTs that do expire.
        accessTokens[access] = user
        refreshTokens[refresh] = user
        return Reply(200, buildJsonObject {
            put("access_token", access)
            put("token_type", "bearer")
            put("expires_in", 3600)
            put("expires_at", System.currentTimeMillis() / 1000 + 3600)
            put("refresh_token", refresh)
            put("user", userJson(user))
        })
    }

    private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.contentOrNull

    private fun signUp(body: JsonObject): Reply {
        val email = body.text("email").orEmpty().trim()
        val password = body.text("password").orEmpty()
        return when {
            !email.contains('@') -> authError(400, "validation_failed", "Unable to validate email address: invalid format")
            password.length < 6 -> authError(422, "weak_password", "Password should be at least 6 characters.",
                buildJsonObject { putJsonObject("weak_password") { putJsonArray("reasons") { add(JsonPrimitive("length")) } } })
            users.containsKey(email.lowercase()) -> authError(422, "user_already_exists", "User already registered")
            else -> session(User(UUID.randomUUID().toString(), email, password).also { users[email.lowercase()] = it })
        }
    }

    private fun token(grantType: String?, body: JsonObject): Reply = when (grantType) {
        "password" -> {
            val user = users[body.text("email").orEmpty().trim().lowercase()]
            if (user == null || user.password != body.text("password")) authError(400, "invalid_credentials", "Invalid login credentials")
            else session(user)
        }
        "refresh_token" -> refreshTokens.remove(body.text("refresh_token").orEmpty())?.let { session(it) }
            ?: authError(400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
        else -> authError(400, "validation_failed", "Unsupported grant type")
    }

    private fun registerCompany(user: User?, body: JsonObject): Reply {
        val accountType = body.text("p_account_type")
        return when {
            user == null -> restError(401, "42501", "permission denied for function register_company")
            body.text("p_user_id") != user.id -> restError(403, "42501", "p_user_id is not the signed-in user")
            body.text("p_email").isNullOrBlank() || body.text("p_nickname").isNullOrBlank() -> restError(400, "23502", "email and nickname are required")
            accountType != "personal" && accountType != "company" -> restError(400, "22023", "invalid account type")
            accountType == "company" && body.text("p_display_name") == null -> restError(400, "23502", "a company needs its display name")
            else -> {
                val accountId = UUID.randomUUID().toString()
                accounts.add(JsonObject(body + ("account_id" to JsonPrimitive(accountId))))
                Reply(200, buildJsonObject { put("success", true); put("account_id", accountId) })
            }
        }
    }

    private fun upload(user: User?, key: String, bytes: ByteArray): Reply = when {
        user == null -> Reply(403, buildJsonObject { put("statusCode", "403"); put("error", "Unauthorized"); put("message", "new row violates row-level security policy") })
        key.substringBefore('/') != "se_kyc-companies" -> Reply(404, buildJsonObject { put("statusCode", "404"); put("error", "Bucket not found"); put("message", "Bucket not found") })
        else -> {
            files[key] = bytes
            Reply(200, buildJsonObject { put("Key", key); put("Id", UUID.randomUUID().toString()) })
        }
    }

    private fun insertDocuments(user: User?, body: JsonElement): Reply {
        val rows = (body as? JsonArray ?: JsonArray(listOf(body))).map { it.jsonObject }
        val known = accounts.map { it.text("account_id") }
        return when {
            user == null -> restError(401, "42501", "permission denied for table se_company_documents")
            rows.any { it.text("account_id") !in known } -> restError(409, "23503", "insert or update on table \"se_company_documents\" violates foreign key constraint")
            else -> {
                documents.addAll(rows)
                // This always answers 201 with no body and ignores any Prefer header, whereas
                // PostgREST returns the inserted rows when asked with Prefer:
                // return=representation.
                Reply(201, null)
            }
        }
    }

    /** PostgREST's select, order=column.asc|desc and limit over [rows]. */
    private fun select(rows: List<JsonObject>, query: Map<String, String>): JsonArray {
        var result = rows.toList()
        query["order"]?.let { order ->
            val column = order.substringBefore('.')
            // Rows are sorted by the column's text, with nulls first when ascending, whereas
            // PostgreSQL compares by column type and puts nulls last when ascending; filters other
            // than order, limit and select are ignored here, while PostgREST applies them.
            result = result.sortedBy { it.text(column) }
            if (order.substringAfter('.', "asc").startsWith("desc")) result = result.reversed()
        }
        query["limit"]?.toIntOrNull()?.let { result = result.take(it) }
        val columns = query["select"]?.takeIf { it != "*" }?.split(',')?.map { it.trim() }
        return JsonArray(result.map { row -> if (columns == null) row else JsonObject(row.filterKeys { it in columns }) })
    }
}

/**
 * The one stand-in of this process (of each Robolectric sandbox): started on first use, and its
 * address handed to the app through the supabase.url setting before the app's client is made.
 */
object StandIn {
    val server: SupabaseStandIn by lazy {
        SupabaseStandIn(Path.of("stubs/app_versions.json")).also {
            it.start()
            System.setProperty("supabase.url", it.url)
        }
    }
}
