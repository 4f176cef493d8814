/*
 * Builds the content of an upload sheet whose source rows appear only for the enabled flags, so
 * with all three false just the title and the cancel button remain. The three rows follow the same
 * order: each first hides the sheet through the shared showSheet state, then passes its
 * MediaSource to the caller's pickMedia. The callback forwards only the uri of a non-null result
 * to onPicked.
 */
package com.bravetor.admin.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bravetor.admin.platform.MediaSource
import com.bravetor.admin.platform.PickedMedia
import com.bravetor.admin.ui.theme.AdminColors

/** 表单上传来源选择面板：拍照/相册/文档，选中后关闭面板并回传 uri。 */
@Composable
internal fun FormUploadTileSheetContent(
    label: String,
    allowCamera: Boolean,
    allowGallery: Boolean,
    allowDocument: Boolean,
    showSheet: MutableState<Boolean>,
    pickMedia: (MediaSource, (PickedMedia?) -> Unit) -> Unit,
    onPicked: (String) -> Unit,
) = Column(
    modifier = Modifier.fillMaxWidth().padding(20.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    Text(
        label,
        color = AdminColors.textPrimary,
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
    )
    // Spacer keeps the title apart from the first enabled row, or from the cancel button when no
    // row is enabled.
    Spacer(Modifier.height(12.dp))
    if (allowCamera) {
        FormSheetRow(Icons.Filled.PhotoCamera, "拍照") {
            // The flag is cleared before the picker is launched, so the sheet stays closed even if
            // the picker returns null and onPicked is never called.
            showSheet.value = false
            // A null PickedMedia is dropped without any call. Otherwise only its uri string
            // reaches onPicked.
            pickMedia(MediaSource.CAMERA) { media ->
                if (media != null) onPicked(media.uri)
            }
        }
    }
    if (allowGallery) {
        FormSheetRow(Icons.Filled.PhotoLibrary, "从相册选择") {
            showSheet.value = false
            pickMedia(MediaSource.GALLERY) { media ->
                if (media != null) onPicked(media.uri)
            }
        }
    }
    if (allowDocument) {
        FormSheetRow(Icons.Filled.Description, "选择文档") {
            showSheet.value = false
            pickMedia(MediaSource.DOCUMENT) { media ->
                if (media != null) onPicked(media.uri)
            }
        }
    }
    Spacer(Modifier.height(4.dp))
    // Cancel only clears showSheet and calls neither pickMedia nor onPicked. Alignment.End
    // overrides the column's Start alignment for this button alone.
    TextButton(onClick = { showSheet.value = false }, modifier = Modifier.align(Alignment.End)) {
        Text("取消", color = AdminColors.teal)
    }
}
