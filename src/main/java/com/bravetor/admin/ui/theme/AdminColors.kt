/*
 * Single entry point for colors. The five accent colors are plain constants and can be read
 * anywhere, even outside composition. The neutral colors are composable getters that read
 * LocalAdminThemeColors.current, so they follow whichever light or dark palette is provided higher
 * in the tree.
 */
package com.bravetor.admin.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/**
 * 颜色入口：强调色固定不变（Theme.kt 在组合之外也会读取 primary / danger），
 * 其余颜色跟随 [LocalAdminThemeColors] 当前的浅 / 深色板。
 */
object AdminColors {
    val primary = Color(0xFF2563EB)
    val danger = Color(0xFFEF4444)
    val info = Color(0xFF3B82F6)
    val teal = Color(0xFF14B8A6)
    val cyan = Color(0xFF06B6D4)

    val background: Color @Composable @ReadOnlyComposable get() = LocalAdminThemeColors.current.background
    val card: Color @Composable @ReadOnlyComposable get() = LocalAdminThemeColors.current.card
    val surfaceVariant: Color @Composable @ReadOnlyComposable get() = LocalAdminThemeColors.current.surfaceVariant
    val border: Color @Composable @ReadOnlyComposable get() = LocalAdminThemeColors.current.border
    val textPrimary: Color @Composable @ReadOnlyComposable get() = LocalAdminThemeColors.current.ink
    val textSecondary: Color @Composable @ReadOnlyComposable get() = LocalAdminThemeColors.current.secondary
    val textMuted: Color @Composable @ReadOnlyComposable get() = LocalAdminThemeColors.current.muted
}
