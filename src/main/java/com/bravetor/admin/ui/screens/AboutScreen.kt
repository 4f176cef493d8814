package com.bravetor.admin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravetor.admin.ui.components.AppIcon
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/**
 * 关于平台二级页。
 */
@Composable
fun AboutScreen(
    versionName: String,
    onOpenVersionUpdate: () -> Unit = {},
    onOpenEula: () -> Unit = {},
    onBack: () -> Unit = {},
) {
    // The outer column fills the screen and is padded below the status bar, so the header is not
    // drawn under it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SubPageHeader(title = "关于平台", onBack = onBack)

        // weight(1f) gives this column all the height the header and footer leave over. The footer
        // therefore stays at the bottom, and only this middle block scrolls when its content is
        // taller than the space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(36.dp))
            // Clipping to 24dp rounded corners before the background gives the icon's backdrop the
            // rounded shape, and the 92dp box matches the icon size of 92.
            Box(
                modifier = Modifier
                    .size(92.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(AdminColors.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                AppIcon(size = 92)
            }
            Spacer(Modifier.height(18.dp))
            Text(
                text = "示例平台 后台端",
                color = AdminColors.textPrimary,
                fontSize = 19.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(6.dp))
            // versionName is inserted as given, so "1.2.0" shows as "Version 1.2.0".
            Text(
                text = "Version $versionName",
                color = AdminColors.textMuted,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(30.dp))
            // With zero elevation the card has no shadow, so only its container colour sets it
            // apart from the page.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = AdminColors.card),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                // clickable comes before padding in the chain, so the whole row, including its
                // 16dp padding, is the tap target.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenVersionUpdate() }
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the label take the free width and pushes the chevron to the
                    // right edge.
                    Text(
                        text = "版本更新",
                        color = AdminColors.textPrimary,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f),
                    )
                    // A null contentDescription makes screen readers skip the chevron, leaving the
                    // row's label as its only spoken text.
                    Icon(
                        imageVector = Icons.Filled.ChevronRight,
                        contentDescription = null,
                        tint = AdminColors.textMuted,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }
            // This spacer keeps a gap between the card and the footer when the block is scrolled
            // to its end.
            Spacer(Modifier.height(24.dp))
        }

        // The footer sits outside the weighted column, so it never scrolls and always stays
        // visible below it.
        TextButton(onClick = onOpenEula) {
            Text(
                text = "《用户协议和隐私政策》",
                color = AdminColors.primary,
                fontSize = 13.sp,
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = "示例平台版权所有",
            color = AdminColors.textMuted,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(16.dp))
    }
}
