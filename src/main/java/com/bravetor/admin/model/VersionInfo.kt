package com.bravetor.admin.model

/** 后端登记的一个版本：版本号与下载地址。 */
data class VersionInfo(val versionName: String, val downloadUrl: String)
