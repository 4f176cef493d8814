package com.bravetor.admin.ui.screens

/**
 * Data class equality compares all six fields, not just id.
 */
internal data class CompanyReview(val id: String, val customer: String, val stars: Int, val date: String, val comment: String, val trip: String)
