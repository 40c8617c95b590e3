/*
 * Holds the server base URLs and the host-type codes, and getHost maps a code to the base URL that
 * Retrofit uses.
 */
package com.jp.account.cloudhigh.api

/**
 * 是否是测试环境，上线之前设为false
 */
const val IS_DEBUG = false

/**
 * 自己的服务器（测试地址）
 */
const val debugUrl = "http://t-app-api.ledger.example/"

/**
 * 自己的服务器（上线地址）
 */
const val newUrl = "https://app-api.ledger.example/"

/**
 * 极速数据的服务器
 */
const val BaseJiSuUrl = "https://api.jisuapi.com/"

const val NEW_URL = 1

/**
 * 极速数据（历史上的今天）
 */
const val TODAY_HISTORY_URL = 2

/**
 * 极速数据（星座运程）
 */
const val ASTRO_FORTUNE_URL = 3

fun getHost(hostType:Int): String{
    var host: String? = null
    if (IS_DEBUG){
        host = when(hostType){
            NEW_URL -> debugUrl
            TODAY_HISTORY_URL ->  BaseJiSuUrl
            ASTRO_FORTUNE_URL -> BaseJiSuUrl
            else -> null
        }
    }else{
        host = when(hostType){
            // In release mode the JVM system property cloudhigh.api.url, when it is set, replaces
            // newUrl for NEW_URL.
            NEW_URL -> System.getProperty("cloudhigh.api.url") ?: newUrl
            TODAY_HISTORY_URL ->  BaseJiSuUrl
            ASTRO_FORTUNE_URL -> BaseJiSuUrl
            else -> null
        }
    }
    host?.let {
        return it
    }
    // Any hostType other than 1, 2 or 3 leaves host null and ends up here with an exception.
    throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
}
