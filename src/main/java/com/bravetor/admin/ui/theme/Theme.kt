/*
 * Defines a light and a dark semantic palette with matching Material3 color schemes, and
 * AdminAppTheme picks one pair from DisplayPrefs and the system setting. The chosen palette is
 * published through LocalAdminThemeColors, and the scheme goes through MaterialTheme together with
 * the enlarged corner shapes, so content can read colors from either source. Both are chosen from
 * the same dark flag, which keeps the custom palette and the Material colors in step.
 */
package com.bravetor.admin.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// 两套语义色板（浅 / 深）。

private val LightThemeColors = AdminThemeColors(
    background = Color(0xFFFFFFFF),       // 纯白背景
    surface = Color(0xFFF6F6F8),          // 浅灰表面
    surfaceVariant = Color(0xFFE7E7ED),   // 浅灰嵌套容器
    card = Color(0xFFF2F2F6),
    cardAlt = Color(0xFFE9E9EF),
    border = Color(0x24000000),           // 14% 黑
    navBar = Color(0xFFFFFFFF),
    navBarBorder = Color(0x14000000),     // 8% 黑
    ink = Color(0xFF111111),              // 主要文字：近纯黑
    secondary = Color(0xFF5F6470),        // 次级文字
    muted = Color(0xFF8A8F98),            // 弱文字
    disabled = Color(0xFFA6A6AE),
)

/**
 * Besides serving dark mode, this palette is the default of LocalAdminThemeColors, so code that
 * reads the local outside AdminAppTheme gets dark colors.
 */
private val DarkThemeColors = AdminThemeColors(
    background = Color(0xFF0A0A0A),       // 近黑背景
    surface = Color(0xFF18181B),          // 卡片表面
    surfaceVariant = Color(0xFF27272A),   // 嵌套容器
    card = Color(0xFF1C1C1E),
    cardAlt = Color(0xFF222226),
    border = Color(0x15FFFFFF),           // 8% 白
    navBar = Color(0xFF0A0A0A),
    navBarBorder = Color(0x10FFFFFF),     // 6% 白
    ink = Color(0xFFFFFFFF),              // 主要文字：纯白
    secondary = Color(0xFFA1A1AA),        // 次级文字
    muted = Color(0xFF71717A),            // 弱文字
    disabled = Color(0xFF52525B),
)

/**
 * A static local makes a new provided value recompose everything under the provider, not only its
 * readers. The value only changes when the light/dark decision flips.
 */
val LocalAdminThemeColors = staticCompositionLocalOf { DarkThemeColors }

// Material3 colorScheme：核心语义色取自 AdminColors 与上方色板，其余保持默认。
private val LightScheme = lightColorScheme(
    primary = AdminColors.primary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDBEAFE),
    onPrimaryContainer = Color(0xFF1E3A8A),
    secondary = AdminColors.primary,
    onSecondary = Color.White,
    secondaryContainer = LightThemeColors.surfaceVariant,
    onSecondaryContainer = Color(0xFF3F3F46),
    background = LightThemeColors.background,
    onBackground = LightThemeColors.ink,
    surface = LightThemeColors.background,
    onSurface = LightThemeColors.ink,
    surfaceVariant = LightThemeColors.surfaceVariant,
    onSurfaceVariant = LightThemeColors.secondary,
    surfaceTint = AdminColors.primary,
    inverseSurface = Color(0xFF27272A),
    inverseOnSurface = Color(0xFFF4F4F5),
    error = AdminColors.danger,
    onError = Color.White,
    outline = Color(0x33000000),
    outlineVariant = LightThemeColors.border,
    scrim = Color(0xCC000000),
)

/**
 * LightScheme maps surface to the palette background, which is white. This scheme maps surface to
 * the palette surface, so Material surfaces sit slightly lighter than the near-black page
 * background.
 */
private val DarkScheme = darkColorScheme(
    primary = AdminColors.primary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFF1E3A8A),
    onPrimaryContainer = Color(0xFFDBEAFE),
    secondary = AdminColors.primary,
    onSecondary = Color.White,
    secondaryContainer = DarkThemeColors.surfaceVariant,
    onSecondaryContainer = Color(0xFFE4E4E7),
    background = DarkThemeColors.background,
    onBackground = DarkThemeColors.ink,
    surface = DarkThemeColors.surface,
    onSurface = DarkThemeColors.ink,
    surfaceVariant = DarkThemeColors.surfaceVariant,
    onSurfaceVariant = DarkThemeColors.secondary,
    surfaceTint = AdminColors.primary,
    inverseSurface = Color(0xFFE4E4E7),
    inverseOnSurface = Color(0xFF18181B),
    error = AdminColors.danger,
    onError = Color.White,
    outline = Color(0x33FFFFFF),
    outlineVariant = DarkThemeColors.border,
    scrim = Color(0xCC000000),
)

// 圆角比 Material3 默认 Shapes 更大。
private val AdminShapes = Shapes(
    extraSmall = RoundedCornerShape(10.dp),
    small = RoundedCornerShape(14.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(26.dp),
)

/**
 * Wrap the app content in this once so that both LocalAdminThemeColors and MaterialTheme are set
 * for everything below.
 */
@Composable
fun AdminAppTheme(content: @Composable () -> Unit) {
    // Reading the DisplayPrefs state here makes a toggle of followSystem or darkMode recompose the
    // theme. For example, followSystem=false with darkMode=false gives light colors even when the
    // system is dark. The system setting is consulted only while followSystem is true.
    val dark = if (DisplayPrefs.followSystem) isSystemInDarkTheme() else DisplayPrefs.darkMode
    val palette = if (dark) DarkThemeColors else LightThemeColors
    val scheme = if (dark) DarkScheme else LightScheme
    // The palette provider encloses MaterialTheme, so content sees both the custom palette and the
    // Material scheme picked from the same flag.
    CompositionLocalProvider(LocalAdminThemeColors provides palette) {
        MaterialTheme(colorScheme = scheme, shapes = AdminShapes, content = content)
    }
}
