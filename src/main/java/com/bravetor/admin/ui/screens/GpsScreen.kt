/*
 * Shows a full-screen column with a page title above an empty-state message, in place of any GPS
 * content.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bravetor.admin.ui.components.EmptyView
import com.bravetor.admin.ui.components.PageTitle

@Composable
fun GpsScreen(
    onBellClick: () -> Unit = {},
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Passes the bell callback to the title; by default it does nothing.
        PageTitle("GPS", onBellClick)
        EmptyView("GPS 功能开发中，敬请期待")
    }
}
