/*
 * Immutable value pairing a user's privacy password with a secure mobile; data class supplies
 * equality and copy.
 */
package com.jp.account.cloudhigh.bean

data class YDQuerySecurityBean(
    val appSource: String,
    val createTime: String,
    val deleted: Boolean,
    val id: Int,
    val privacyPassword: String,
    val secureMobile: String,
    val updateTime: String,
    val userId: Int
)
