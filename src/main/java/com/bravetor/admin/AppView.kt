package com.bravetor.admin

/** 顶层视图：登录、注册、主界面。 */
enum class AppView { LOGIN, REGISTER, MAIN }
