package com.bravetor.admin.ui.screens

/**
 * count is stored separately from reviews, so nothing here keeps it equal to reviews.size.
 */
internal data class DriverEntry(val name: String, val rating: String, val goodRate: String, val count: Int, val reviews: List<CompanyReview>)
