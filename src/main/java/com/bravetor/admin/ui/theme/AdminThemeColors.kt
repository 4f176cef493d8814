package com.bravetor.admin.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 全局主题色。
 *
 * App 提供两套语义色板（浅 / 深），由 `DisplayPrefs` 决定当前使用哪一套。
 */
data class AdminThemeColors(
    val background: Color,        // 全局页面底色
    val surface: Color,           // 容器表面
    val surfaceVariant: Color,    // 嵌套容器
    val card: Color,              // 卡片背景
    val cardAlt: Color,           // 卡片次级背景
    val border: Color,            // 通用描边
    val navBar: Color,            // 底部 nav bar 背景
    val navBarBorder: Color,      // nav bar 描边
    val ink: Color,               // 主要文本
    val secondary: Color,         // 次级文本
    val muted: Color,             // 弱文本
    val disabled: Color,          // 禁用色
)
