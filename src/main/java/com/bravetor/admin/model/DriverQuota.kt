/*
 * Immutable value pairing a name with used and remaining counts for cross and rest.
 */
package com.bravetor.admin.model

data class DriverQuota(
    val name: String,
    val crossUsed: Int,
    val crossRemaining: Int,
    val restUsed: Int,
    val restRemaining: Int
)
