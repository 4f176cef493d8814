/*
 * Declares a private plain-text record of one trip: order number, passenger, route and status.
 */
package com.bravetor.admin.ui.screens

private data class TripItem(
    val orderNo: String,
    val passenger: String,
    val route: String,
    val status: String
)
