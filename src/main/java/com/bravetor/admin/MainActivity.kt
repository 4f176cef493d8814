/*
 * Starts the app: it stores the application context in appContext before composing, reads the
 * installed version name (empty when null) and renders App inside AdminAppTheme.
 */
package com.bravetor.admin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.bravetor.admin.platform.appContext
import com.bravetor.admin.ui.theme.AdminAppTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = applicationContext
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        setContent { AdminAppTheme { App(versionName) } }
    }
}
