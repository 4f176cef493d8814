/*
 * Immutable per-device record; the OS, type and last-login fields may be null.
 */
package com.bravetor.admin.ui.screens

internal data class DeviceRow(
    val id: String,
    val name: String,
    val osName: String?,
    val deviceType: String?,
    val lastLoginAt: String?,
    val isActive: Boolean,
)
