package com.bravetor.admin.data

/** A KYC document, identified by its [type]. */
data class KycDocument(val type: String, val uri: String?, val fileName: String? = null)
