package com.bravetor.admin.data

import com.bravetor.admin.model.VersionInfo
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
private data class VersionRow(
    @SerialName("version_name") val versionName: String,
    @SerialName("download_url") val downloadUrl: String,
)

/** 版本检测：读取后端最新登记的版本。 */
class VersionRepository(
    private val supabase: SupabaseClient = Supabase.client
) {
    /** 最新版本比 [currentVersion] 新时返回它，否则 null；请求失败时抛出。 */
    suspend fun checkUpdate(currentVersion: String): VersionInfo? {
        val latest = supabase.postgrest.from("se_app_versions")
            .select(Columns.list("version_name", "download_url")) {
                order("created_at", Order.DESCENDING)
                limit(1)
            }
            .decodeList<VersionRow>()
            .firstOrNull() ?: return null
        if (!isNewerVersion(latest.versionName, currentVersion)) return null
        return VersionInfo(latest.versionName, latest.downloadUrl)
    }
}

/** 按点分的数字逐段比较，缺的段当作 0：1.2.10 比 1.2.9 新，1.2 与 1.2.0 相同。 */
fun isNewerVersion(candidate: String, current: String): Boolean {
    fun parts(v: String) = v.trim().split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
    val a = parts(candidate)
    val b = parts(current)
    for (i in 0 until maxOf(a.size, b.size)) {
        val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
        if (diff != 0) return diff > 0
    }
    return false
}
