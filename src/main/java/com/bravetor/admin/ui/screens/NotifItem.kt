/*
 * Shows a notifications page that splits a fixed in-memory list into tabs, one per NotifType. The
 * selected tab is held as an index into the enum's entries. On every recomposition the list is
 * filtered by the type at that index, and each match is drawn as a card with a round icon, a
 * title, a time and the body text. Changing the tab writes the index, which refilters and redraws
 * the cards.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.ui.components.SegmentedTabs
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/**
 * One notification card's data: type picks the tab that shows it, and time is shown exactly as
 * stored, never parsed or sorted.
 */
private data class NotifItem(
    val id: Int,
    val icon: ImageVector,
    val title: String,
    val content: String,
    val time: String,
    val type: NotifType
)

/**
 * Declaration order fixes both tab order and index: CHAT is tab 0 and OFFICIAL is tab 1.
 */
private enum class NotifType(val label: String) {
    CHAT("聊天通知"),
    OFFICIAL("官方通知")
}

/** 通知数据为静态占位。 */
private val notifications = listOf(
    NotifItem(1, Icons.AutoMirrored.Filled.Chat, "张师傅", "已到达上车点，请通知客户下楼。", "10:24", NotifType.CHAT),
    NotifItem(2, Icons.AutoMirrored.Filled.Chat, "陈主管", "今晚的跨境包车改到 20:00 出发。", "09:15", NotifType.CHAT),
    NotifItem(3, Icons.Filled.Campaign, "系统维护通知", "平台将于 20/10/2026 02:00-04:00 进行系统维护。", "昨天", NotifType.OFFICIAL),
    NotifItem(4, Icons.Filled.Campaign, "政策更新", "《退款与交易合规政策》已更新，请留意新条款。", "14/10/2026", NotifType.OFFICIAL),
)

/** 消息通知：按类型分标签显示。 */
@Composable
fun NotificationsScreen(onBack: () -> Unit = {}) {
    val types = NotifType.entries
    // Starts on tab 0 (CHAT); remember, not rememberSaveable, holds it, so the index resets when
    // the activity is recreated.
    var selected by remember { mutableIntStateOf(0) }
    // Refiltered on each recomposition; for example, selected = 1 keeps items 3 and 4. An empty
    // match renders no cards and no placeholder.
    val items = notifications.filter { it.type == types[selected] }
    Column(Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp)) {
        SubPageHeader("消息通知", onBack)
        Spacer(Modifier.height(16.dp))
        // The callback stores the tapped index, which recomposes this screen with the new filter.
        SegmentedTabs(types.map { it.label }, selected, { selected = it })
        Spacer(Modifier.height(16.dp))
        items.forEach { item ->
            Card(
                modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = AdminColors.card),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                // Top alignment keeps the icon level with the title when the body wraps onto
                // several lines.
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.Top) {
                    Box(Modifier.size(36.dp).clip(CircleShape).background(AdminColors.surfaceVariant), contentAlignment = Alignment.Center) {
                        Icon(item.icon, contentDescription = null, tint = AdminColors.primary, modifier = Modifier.size(20.dp))
                    }
                    Spacer(Modifier.width(12.dp))
                    // Takes the width left over after the 36dp icon circle and the 12dp spacer.
                    Column(Modifier.weight(1f)) {
                        Row {
                            // The weighted title is measured after the unweighted time, so the
                            // time keeps its full width at the right edge and a long title wraps
                            // instead.
                            Text(item.title, color = AdminColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                            Text(item.time, color = AdminColors.textMuted, fontSize = 12.sp)
                        }
                        Spacer(Modifier.height(4.dp))
                        Text(item.content, color = AdminColors.textMuted, fontSize = 13.sp, lineHeight = 19.sp)
                    }
                }
            }
        }
    }
}
