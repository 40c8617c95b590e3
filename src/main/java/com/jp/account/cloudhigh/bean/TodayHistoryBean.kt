/*
 * Wrapper for a history response: a message, a numeric status and a result list that stays null
 * until it is set.
 */
package com.jp.account.cloudhigh.bean

data class TodayHistoryBean(
    val msg: String,
    var result: List<TodayHistory>?=null,
    val status: Int
)
