/*
 * Renders the avatar sheet as a column with a title, two tappable rows and a trailing text button.
 * Both rows first hide the sheet by writing false to the shared showAvatarSheet state. They then
 * hand a MediaSource to the injected pickMedia function and wait for its callback. A non-null
 * PickedMedia has its uri written into avatarUri, while a null result leaves the previous avatar
 * in place. The button only hides the sheet, and the caller, which owns both MutableState objects,
 * sees these writes on its next recomposition.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravetor.admin.platform.MediaSource
import com.bravetor.admin.platform.PickedMedia
import com.bravetor.admin.ui.theme.AdminColors

// Avatar source picker shown from the personal info screen: camera, gallery or cancel.
internal class PersonalInfoAvatarContent(
    private val pickMedia: (MediaSource, (PickedMedia?) -> Unit) -> Unit,
    private val showAvatarSheet: MutableState<Boolean>,
    private val avatarUri: MutableState<String?>,
) {

    /**
     * Calling the instance as a function emits the sheet content; it never reads either state's
     * value, and only the click handlers write to them.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
        ) {
            Text(
                text = "\u8bbe\u7f6e\u5934\u50cf",
                color = AdminColors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Keyed on pickMedia, so the same handler object survives recompositions and is
            // rebuilt only if a different pickMedia reference is seen.
            val onCamera = remember(pickMedia) {
                {
                    // Closing the sheet before launching the picker keeps it closed whether the
                    // pick returns media, returns null or never calls back.
                    showAvatarSheet.value = false
                    pickMedia(MediaSource.CAMERA) { media ->
                        if (media != null) {
                            avatarUri.value = media.uri
                        }
                    }
                }
            }
            // Clickable comes before padding, so the 12 dp vertical padding lies inside the touch
            // target and the whole row responds.
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onCamera).padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.PhotoCamera,
                    contentDescription = null,
                    tint = AdminColors.primary,
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "\u62cd\u7167",
                    color = AdminColors.textPrimary,
                    fontSize = 15.sp,
                )
            }
            // Same flow as onCamera, differing only in the MediaSource passed to pickMedia.
            val onGallery = remember(pickMedia) {
                {
                    showAvatarSheet.value = false
                    pickMedia(MediaSource.GALLERY) { media ->
                        if (media != null) {
                            avatarUri.value = media.uri
                        }
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onGallery).padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.PhotoLibrary,
                    contentDescription = null,
                    tint = AdminColors.primary,
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "\u4ece\u76f8\u518c\u9009\u62e9",
                    color = AdminColors.textPrimary,
                    fontSize = 15.sp,
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Has no key, so it is built once; it hides the sheet and leaves avatarUri untouched.
            val onDismiss = remember { { showAvatarSheet.value = false } }
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.End),
            ) {
                Text(text = "\u53d6\u6d88")
            }
        }
    }
}
