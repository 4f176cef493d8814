/*
 * Defines the two kinds of rest, each with its display label.
 */
package com.bravetor.admin.model

enum class RestType(val label: String) {
    LEAVE("请假"),
    HOLIDAY("放假"),
}
