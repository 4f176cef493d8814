/*
 * Builds a static information screen: a fixed header with a back action sits above a scrolling
 * column of three titled cards. Each section pairs a SectionLabel with an AboutCard, and the
 * card's content lambda is filled by one of the private content composables. AboutBullet and
 * AboutInfoRow are internal, so other code in the module can reuse them. AboutInfoRow's last flag
 * drops the trailing divider. The only state kept is the scroll position.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

@Composable
fun AboutUsScreen(onBack: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        SubPageHeader("关于我们", onBack = onBack)
        // weight(1f) gives this column only the height left below the header, so the header stays
        // put and only the cards scroll.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // Spacing runs 16dp before the first section and 22dp between sections. A final 24dp
            // leaves a margin below the last card when scrolled to the end.
            Spacer(Modifier.height(16.dp))
            SectionLabel("关于我们")
            AboutCard { AboutUsContent() }

            Spacer(Modifier.height(22.dp))
            SectionLabel("集团背景")
            AboutCard { GroupBackgroundContent() }

            Spacer(Modifier.height(22.dp))
            SectionLabel("联系我们")
            AboutCard { ContactContent() }

            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 2.dp, top = 4.dp, bottom = 10.dp),
        color = AdminColors.textPrimary,
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
private fun AboutCard(content: @Composable () -> Unit) {
    // With zero elevation, the card stands apart only by its container color and 18dp rounded
    // corners.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = AdminColors.card),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        // The content lambda may emit several children. This Column stacks them vertically inside
        // a shared 16dp inset.
        Column(modifier = Modifier.padding(16.dp)) { content() }
    }
}

@Composable
private fun AboutUsContent() {
    Text(
        "示例投资集团（SAMPLEINVEST）致力于成为全球顶级量化交易集团。集团核心团队来自华尔街顶尖量化基金，在算法交易、风险管理和系统架构方面有着深厚的积累。",
        color = AdminColors.textMuted,
        fontSize = 14.sp,
        lineHeight = 22.sp,
    )
    Spacer(Modifier.height(12.dp))
    // The index is passed as text and AboutBullet appends the period, so "1" renders as "1.".
    AboutBullet("1", "资深国际金融背景：来自华尔街顶级量化基金的核心团队")
    AboutBullet("2", "终极算法策略：独创“瞬时共振确认”逻辑引擎，过滤虚假信号，只在动能爆发的瞬间出击")
    AboutBullet("3", "科技+信任：我们坚持透明化管理，每一笔交易与收益均受系统严格监控")
}

@Composable
private fun GroupBackgroundContent() {
    Text(
        "主体公司（运营与交易公司）：",
        color = AdminColors.textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
    AboutInfoRow("注册名称", "SAMPLEINVEST HOLDINGS 示例投资 SPC")
    AboutInfoRow("注册国家", "开曼群岛")
    AboutInfoRow("公司编号", "00000")
    AboutInfoRow("注册日期", "2025年2月12日")
    // Only the final row passes last = true, so every row except this one draws a divider beneath
    // it.
    AboutInfoRow("注册地址", "PO BOX 000, 1 EXAMPLE STREET, GRAND CAYMAN, CAYMAN ISLANDS", last = true)
}

@Composable
private fun ContactContent() {
    Text(
        "示例投资集团拥有专业的市场对接与技术支持团队，期待与全球顶尖投资者共创价值。",
        color = AdminColors.textMuted,
        fontSize = 14.sp,
        lineHeight = 21.sp,
    )
    Spacer(Modifier.height(12.dp))
    Text(
        "商务合作：business@sampleinvest.example",
        color = AdminColors.textMuted,
        fontSize = 14.sp,
    )
    Text(
        "技术咨询：info@sampleinvest.example",
        color = AdminColors.textMuted,
        fontSize = 14.sp,
        lineHeight = 21.sp,
    )
}

@Composable
internal fun AboutBullet(index: String, text: String) {
    // Top alignment keeps the number level with the first line when the bullet text wraps onto
    // several lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text("$index.", color = AdminColors.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(8.dp))
        // The text has no weight, but as the last child it is measured with the width left after
        // the number and the 8dp spacer, and it wraps within that.
        Text(text, color = AdminColors.textMuted, fontSize = 14.sp, lineHeight = 21.sp)
    }
}

@Composable
internal fun AboutInfoRow(label: String, value: String, last: Boolean = false) {
    // The 9dp vertical padding sits on the inner column, so the divider below it is not padded and
    // runs the full row width.
    Column(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 9.dp)
        ) {
            Text(label, color = AdminColors.textMuted, fontSize = 12.sp)
            Spacer(Modifier.height(3.dp))
            Text(value, color = AdminColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp)
        }
        // Divider between rows, omitted after the last one
        if (!last) {
            // A 1dp-high, full-width Box filled with the surfaceVariant color serves as the
            // divider line.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(AdminColors.surfaceVariant)
            )
        }
    }
}
