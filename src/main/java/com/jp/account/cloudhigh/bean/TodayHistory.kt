/*
 * One history event, with its title, its date as separate year, month and day strings, and its
 * content.
 */
package com.jp.account.cloudhigh.bean

data class TodayHistory(
    val title: String,
    val year: String,
    val month: String,
    val day: String,
    val content: String
)
