/*
 * Shows the personal-info page with a single avatar row. Tapping the row opens a bottom sheet
 * whose content comes from PersonalInfoAvatarContent, which receives the media picker and both the
 * sheet and URI state holders. The chosen URI string is read back into bytes and decoded to a
 * bitmap, then drawn cropped into a circle. A person icon stands in while there is nothing to
 * decode.
 */
package com.bravetor.admin.ui.screens

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.platform.readUriBytes
import com.bravetor.admin.platform.rememberMediaPicker
import com.bravetor.admin.ui.components.FormGroup
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/** 个人信息：点头像行打开来源面板，选中的图片显示为头像。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonalInfoScreen(onBack: () -> Unit = {}) {
    // Kept as MutableState objects rather than delegated vars, because the holders themselves are
    // passed to PersonalInfoAvatarContent.
    val showAvatarSheet = remember { mutableStateOf(false) }
    val avatarUri = remember { mutableStateOf<String?>(null) }
    val pickMedia = rememberMediaPicker()
    // Keyed on the URI, so the file is read and decoded only when a new URI is set, not on every
    // recomposition. A null URI, a null from readUriBytes, or bytes BitmapFactory cannot decode
    // (decodeByteArray then returns null) all give a null avatar and the fallback icon.
    val avatar = remember(avatarUri.value) {
        avatarUri.value?.let(::readUriBytes)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.asImageBitmap()
    }
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp, vertical = 12.dp)) {
        SubPageHeader("个人信息", onBack)
        Spacer(Modifier.height(16.dp))
        FormGroup {
            Row(
                modifier = Modifier.fillMaxWidth().clickable { showAvatarSheet.value = true }.padding(vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("头像", color = AdminColors.textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
                // clip comes before background, so both the grey fill and the cropped image take
                // the circle shape.
                Box(Modifier.size(56.dp).clip(CircleShape).background(AdminColors.surfaceVariant), contentAlignment = Alignment.Center) {
                    if (avatar != null) {
                        Image(avatar, contentDescription = "已选头像", contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                    } else {
                        Icon(Icons.Filled.Person, contentDescription = null, tint = AdminColors.textMuted)
                    }
                }
            }
        }
    }
    // The sheet exists only while the flag is true. A swipe down or a tap outside calls
    // onDismissRequest, which clears the flag.
    if (showAvatarSheet.value) {
        ModalBottomSheet(onDismissRequest = { showAvatarSheet.value = false }, containerColor = AdminColors.card) {
            // PersonalInfoAvatarContent returns a composable lambda, and the trailing () calls it
            // inside the sheet.
            PersonalInfoAvatarContent(pickMedia, showAvatarSheet, avatarUri)()
        }
    }
}
