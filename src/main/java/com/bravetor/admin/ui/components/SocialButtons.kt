/*
 * Draws round social sign-in buttons. SocialCircleButton makes a clipped, bordered, clickable
 * circle and centers whatever content it is given. WeChatButton and AppleButton call it with fixed
 * colors and pass in a logo drawn on a Canvas. Every logo coordinate is a fraction of the canvas
 * width or height, so the logos scale with logoSize.
 */
package com.bravetor.admin.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.bravetor.admin.ui.theme.AdminColors

/**
 * 社交登录圆形按钮 – 微信 / Apple, 极简白底描边风格.
 * 不带外层渐变环 / 阴影, 跟随 AdminColors 主题.
 */

@Composable
fun SocialCircleButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    backgroundColor: Color = Color.White,
    borderColor: Color = Color(0xFFE0E0E0),
    content: @Composable () -> Unit,
) {
    // Clip comes before background and clickable, so the fill and the press ripple both stay
    // inside the circle.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(backgroundColor)
            .border(1.dp, borderColor, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

@Composable
fun WeChatButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    logoSize: Dp = 26.dp,
) {
    SocialCircleButton(
        onClick = onClick,
        modifier = modifier,
        size = size,
        backgroundColor = Color(0xFF07C160),
        borderColor = Color.Transparent,
    ) {
        // With the default sizes, a 26dp logo centered in a 48dp circle leaves 11dp on each side.
        WeChatLogo(logoSize)
    }
}

@Composable
private fun WeChatLogo(logoSize: Dp) {
    // The draw order matters: the two white bubbles go down first, and the eyes are then painted
    // over them.
    Canvas(modifier = Modifier.size(logoSize)) {
        val w = size.width
        val h = size.height
        // 双气泡 WeChat 标志
        drawOval(
            color = Color.White,
            topLeft = Offset(w * 0.08f, h * 0.15f),
            size = Size(w * 0.55f, h * 0.50f)
        )
        // For w = 100px, this bubble spans x 38..93 and overlaps the first bubble's x 8..63, so it
        // sits on top where they meet.
        drawOval(
            color = Color.White,
            topLeft = Offset(w * 0.38f, h * 0.42f),
            size = Size(w * 0.55f, h * 0.45f)
        )
        // 双 dot (左眼)
        drawCircle(Color(0xFF07C160), radius = w * 0.04f, center = Offset(w * 0.25f, h * 0.40f))
        // The eyes use the button's own green, so they read as holes in the white bubbles.
        drawCircle(Color(0xFF07C160), radius = w * 0.04f, center = Offset(w * 0.42f, h * 0.40f))
        // 右眼 (小点)
        drawCircle(Color(0xFF07C160), radius = w * 0.035f, center = Offset(w * 0.55f, h * 0.62f))
        // The eyes on the smaller bubble use radius 0.035w, which is 3.5px against 4px when w =
        // 100px.
        drawCircle(Color(0xFF07C160), radius = w * 0.035f, center = Offset(w * 0.72f, h * 0.62f))
    }
}

@Composable
fun AppleButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    logoSize: Dp = 26.dp,
) {
    SocialCircleButton(
        onClick = onClick,
        modifier = modifier,
        size = size,
        backgroundColor = AdminColors.surfaceVariant,
        borderColor = AdminColors.border,
    ) {
        AppleLogo(logoSize)
    }
}

@Composable
private fun AppleLogo(logoSize: Dp) {
    val ink = AdminColors.textPrimary
    // The bite must match the AppleButton background, surfaceVariant, to look like a notch cut
    // into the apple.
    val bite = AdminColors.surfaceVariant
    Canvas(modifier = Modifier.size(logoSize)) {
        val w = size.width
        val h = size.height
        // 苹果轮廓: 简化的不规则圆 + 顶部叶子
        val apple = Path().apply {
            // The body runs from the top center down the left side to the bottom center (0.5w,
            // 0.85h) and back up the right side; the right-side x values mirror the left-side ones
            // around 0.5w.
            moveTo(w * 0.5f, h * 0.32f)
            cubicTo(w * 0.25f, h * 0.25f, w * 0.15f, h * 0.45f, w * 0.18f, h * 0.65f)
            cubicTo(w * 0.22f, h * 0.88f, w * 0.40f, h * 0.92f, w * 0.5f, h * 0.85f)
            cubicTo(w * 0.60f, h * 0.92f, w * 0.78f, h * 0.88f, w * 0.82f, h * 0.65f)
            cubicTo(w * 0.85f, h * 0.45f, w * 0.75f, h * 0.25f, w * 0.5f, h * 0.32f)
            close()
        }
        drawPath(apple, color = ink)
        // 叶子
        val leaf = Path().apply {
            // The leaf starts at 0.30h, just above the body's top at 0.32h, which leaves a thin
            // gap between them.
            moveTo(w * 0.5f, h * 0.30f)
            cubicTo(w * 0.45f, h * 0.15f, w * 0.55f, h * 0.08f, w * 0.65f, h * 0.10f)
            cubicTo(w * 0.62f, h * 0.22f, w * 0.55f, h * 0.30f, w * 0.5f, h * 0.30f)
            close()
        }
        // The bite circle is drawn after the body so that it paints over the body's right edge.
        drawPath(leaf, color = ink)
        // 缺口
        drawCircle(
            color = bite,
            radius = w * 0.12f,
            center = Offset(w * 0.78f, h * 0.50f)
        )
    }
}
