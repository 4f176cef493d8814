package com.bravetor.admin.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravetor.admin.R
import com.bravetor.admin.ui.theme.AdminColors

/** 底部导航的两个标签页，label 为导航栏文字。 */
enum class AdminTab(val label: String) {
    GPS("GPS"),
    ME("我"),
}

/** 应用图标，边长 [size] dp。 */
@Composable
fun AppIcon(size: Int) {
    Image(painterResource(R.drawable.app_icon), contentDescription = null, modifier = Modifier.size(size.dp))
}

/** 标签页标题：左侧大标题，右侧铃铛。 */
@Composable
fun PageTitle(title: String, onBellClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(start = 20.dp, end = 8.dp, top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = AdminColors.textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        IconButton(onClick = onBellClick) {
            Icon(Icons.Filled.Notifications, contentDescription = "消息通知", tint = AdminColors.textPrimary)
        }
    }
}

/** 空状态：居中的弱文字。 */
@Composable
fun EmptyView(text: String) {
    Box(Modifier.fillMaxSize().padding(20.dp), contentAlignment = Alignment.Center) {
        Text(text, color = AdminColors.textMuted, fontSize = 14.sp)
    }
}

/** 二级页头：返回箭头 + 居中标题。 */
@Composable
fun SubPageHeader(title: String, onBack: () -> Unit) {
    Box(Modifier.fillMaxWidth().height(48.dp)) {
        BackButton(onBack, Modifier.align(Alignment.CenterStart))
        HeaderTitle(title, Modifier.align(Alignment.Center))
    }
}

/** 表单页头：左「取消」，中标题，右「完成」。 */
@Composable
fun FormPageHeaderCancelDone(title: String, onCancel: () -> Unit, onDone: () -> Unit) {
    Box(Modifier.fillMaxWidth().height(48.dp)) {
        TextButton(onClick = onCancel, modifier = Modifier.align(Alignment.CenterStart)) {
            Text("取消", color = AdminColors.textMuted, fontSize = 15.sp)
        }
        HeaderTitle(title, Modifier.align(Alignment.Center))
        TextButton(onClick = onDone, modifier = Modifier.align(Alignment.CenterEnd)) {
            Text("完成", color = AdminColors.primary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** 页头：返回 + 标题 + 右侧文字操作。 */
@Composable
fun FormPageHeaderAction(title: String, actionText: String, onBack: () -> Unit, onAction: () -> Unit) {
    Box(Modifier.fillMaxWidth().height(48.dp)) {
        BackButton(onBack, Modifier.align(Alignment.CenterStart))
        HeaderTitle(title, Modifier.align(Alignment.Center))
        TextButton(onClick = onAction, modifier = Modifier.align(Alignment.CenterEnd)) {
            Text(actionText, color = AdminColors.primary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
private fun BackButton(onBack: () -> Unit, modifier: Modifier) {
    IconButton(onClick = onBack, modifier = modifier) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = AdminColors.textPrimary)
    }
}

@Composable
private fun HeaderTitle(title: String, modifier: Modifier) {
    Text(title, color = AdminColors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, modifier = modifier)
}
