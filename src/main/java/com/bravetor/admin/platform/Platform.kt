package com.bravetor.admin.platform

import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import java.io.File
import java.util.Calendar

/** Android 平台能力：MainActivity 启动时交来 application context。 */
lateinit var appContext: Context

fun nowMillis(): Long = System.currentTimeMillis()

/** 读取 content:// 或 file:// uri 的全部字节；读不到时为 null。 */
fun readUriBytes(uri: String): ByteArray? = try {
    appContext.contentResolver.openInputStream(Uri.parse(uri))?.use { it.readBytes() }
} catch (_: Exception) {
    null
}

enum class MediaSource { CAMERA, GALLERY, DOCUMENT }

/** 选中的文件。 */
data class PickedMedia(val uri: String)

/** 系统日期选择器，选中后回传 dd/MM/yyyy。 */
@Composable
fun rememberDatePickerLauncher(onPicked: (String) -> Unit): () -> Unit {
    val context = LocalContext.current
    return remember(context, onPicked) {
        {
            val now = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, day ->
                onPicked("%02d/%02d/%04d".format(day, month + 1, year))
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
        }
    }
}

/**
 * 媒体选择：拍照（经 FileProvider 写入缓存目录）、系统相册、文档。
 * 取消时回调收到 null。
 */
@Composable
fun rememberMediaPicker(): (MediaSource, (PickedMedia?) -> Unit) -> Unit {
    val context = LocalContext.current
    val pending = remember { arrayOfNulls<(PickedMedia?) -> Unit>(1) }
    val cameraUri = remember { arrayOfNulls<Uri>(1) }
    fun deliver(uri: Uri?) {
        pending[0]?.invoke(uri?.let { PickedMedia(it.toString()) })
        pending[0] = null
    }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok -> deliver(cameraUri[0].takeIf { ok }) }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { deliver(it) }
    val document = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { deliver(it) }
    return remember(context) {
        { source, onResult ->
            pending[0] = onResult
            when (source) {
                MediaSource.CAMERA -> {
                    val file = File(context.cacheDir, "camera/shot_${nowMillis()}.jpg").apply { parentFile?.mkdirs() }
                    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                    cameraUri[0] = uri
                    camera.launch(uri)
                }
                MediaSource.GALLERY -> gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                MediaSource.DOCUMENT -> document.launch(arrayOf("image/*", "application/pdf"))
            }
        }
    }
}
