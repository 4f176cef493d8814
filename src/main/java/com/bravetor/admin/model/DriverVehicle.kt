/*
 * Serializable vehicle record for a driver. Every field has a default, so keys missing from
 * decoded input take these values, such as seven seats.
 */
package com.bravetor.admin.model

import kotlinx.serialization.Serializable

@Serializable
data class DriverVehicle(
    val id: String = "",
    val driver_id: String = "",
    val plate_no: String = "",
    val brand: String = "",
    val model: String = "",
    val seats: Int = 7,
    val is_active: Boolean = false,
    val status: String = "approved",
    val created_at: String = ""
)
