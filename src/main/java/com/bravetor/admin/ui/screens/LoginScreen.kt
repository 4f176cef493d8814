/*
 * Draws the sign-in screen over a cropped background image and keeps the email, password, error,
 * loading and hint state locally. The login button runs the caller's suspend onLogin in a
 * coroutine tied to this composition. Success hands control to onLoggedIn; failure shows the
 * exception message under the fields. The register link only calls onOpenRegister. The WeChat and
 * Apple buttons only set hint, which opens a dialog until it is dismissed.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

import com.bravetor.admin.R
import com.bravetor.admin.ui.components.AppIcon
import com.bravetor.admin.ui.components.AppleButton
import com.bravetor.admin.ui.components.FormPasswordField
import com.bravetor.admin.ui.components.FormPrimaryButton
import com.bravetor.admin.ui.components.FormTextField
import com.bravetor.admin.ui.components.WeChatButton
import com.bravetor.admin.ui.theme.AdminColors

/**
 * 入口页：邮箱 + 密码登录，失败时显示 [onLogin] 给出的说明；微信 / Apple 只提示即将开放。
 */
@Composable
fun LoginScreen(
    onLogin: suspend (email: String, password: String) -> Result<Unit>,
    onLoggedIn: () -> Unit,
    onOpenRegister: () -> Unit,
) {
    // Email is stored exactly as typed, with no filter; only the password goes through
    // sanitizePassword.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Null means no error line is drawn. It is set from the failure's message, and a null message
    // also hides the line.
    var error by remember { mutableStateOf<String?>(null) }
    // Guards against double submits: while it is true, further clicks do nothing and the button
    // reads 登录中….
    var loading by remember { mutableStateOf(false) }
    var hint by remember { mutableStateOf<String?>(null) }
    // The scope is cancelled when LoginScreen leaves composition, so a pending login coroutine is
    // cancelled with it.
    val scope = rememberCoroutineScope()

    Box(Modifier.fillMaxSize()) {
        Image(painterResource(R.drawable.entry_bg), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        // statusBarsPadding keeps the content below the status bar. verticalScroll lets the card
        // scroll when the keyboard or a short screen leaves too little height.
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(24.dp))
            AppIcon(size = 72)
            Spacer(Modifier.height(12.dp))
            Text("后台端登录", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(24.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = AdminColors.background),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                Column(Modifier.padding(20.dp)) {
                    FormTextField("邮箱", email, "请输入注册邮箱", { email = it })
                    // The filter runs on every change, so a space or non-ASCII character typed
                    // here is dropped and never reaches onLogin.
                    FormPasswordField("密码", password, { password = sanitizePassword(it) }, "请输入密码")
                    error?.let {
                        Text(it, color = AdminColors.danger, fontSize = 13.sp, modifier = Modifier.padding(start = 2.dp, bottom = 10.dp))
                    }
                    FormPrimaryButton(if (loading) "登录中…" else "登录", onClick = {
                        if (!loading) {
                            // Setting loading before launch makes a second tap see it at once.
                            // Clearing error keeps a stale message from sitting beside the new
                            // attempt.
                            loading = true
                            error = null
                            scope.launch {
                                // The exception message is shown as it is, so the wording comes
                                // from whatever builds the failure inside onLogin.
                                onLogin(email, password).onSuccess { onLoggedIn() }.onFailure { error = it.message }
                                // Reset after either branch, so the button works again after a
                                // failure. It also runs after onLoggedIn returns.
                                loading = false
                            }
                        }
                    })
                    TextButton(onClick = onOpenRegister, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                        Text("没有账号？立即注册", color = AdminColors.primary, fontSize = 14.sp)
                    }
                }
            }
            Spacer(Modifier.height(28.dp))
            Text("其他登录方式", color = Color.White, fontSize = 13.sp)
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.Center) {
                // The contentDescription gives the icon-only buttons a spoken name for
                // accessibility services.
                WeChatButton(onClick = { hint = "第三方绑定即将开放" }, modifier = Modifier.semantics { contentDescription = "微信登录" })
                Spacer(Modifier.width(24.dp))
                AppleButton(onClick = { hint = "第三方绑定即将开放" }, modifier = Modifier.semantics { contentDescription = "Apple 登录" })
            }
        }
    }

    // Shown only while hint is non-null. Both tapping outside and the 确定 button set it back to
    // null, which removes the dialog.
    hint?.let { msg ->
        AlertDialog(
            onDismissRequest = { hint = null },
            confirmButton = { TextButton(onClick = { hint = null }) { Text("确定", color = AdminColors.info) } },
            title = { Text("提示", color = AdminColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold) },
            text = { Text(msg, color = AdminColors.textMuted, fontSize = 14.sp) },
            containerColor = AdminColors.card,
        )
    }
}
