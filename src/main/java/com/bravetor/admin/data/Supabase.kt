package com.bravetor.admin.data

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.storage.Storage
import io.github.jan.supabase.storage.resumable.MemoryResumableCache
import java.util.Properties

/**
 * 全局 Supabase 客户端。地址与 key 取自 supabase.properties（系统属性同名时优先），
 * 会话只保存在内存中。
 */
object Supabase {
    val client: SupabaseClient by lazy {
        val settings = Properties()
        Supabase::class.java.getResourceAsStream("/supabase.properties")?.use { settings.load(it) }
        fun setting(name: String) = System.getProperty(name) ?: settings.getProperty(name)
        createSupabaseClient(setting("supabase.url"), setting("supabase.key")) {
            install(Auth) {
                sessionManager = MemorySessionManager()
                codeVerifierCache = MemoryCodeVerifierCache()
                alwaysAutoRefresh = false
                autoLoadFromStorage = false
                autoSaveToStorage = false
                enableLifecycleCallbacks = false
            }
            install(Postgrest)
            install(Storage) {
                resumable { cache = MemoryResumableCache() }
            }
        }
    }
}
