/*
 * Pairs a vector icon with three plain strings describing one chat entry.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Equality and copy come from the data class, comparing all four fields.
 */
data class ChatItem(
    val icon: ImageVector,
    val name: String,
    val lastMsg: String,
    val time: String
)
