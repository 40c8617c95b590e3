package com.jp.account.cloudhigh.util

import com.jp.account.cloudhigh.bean.base.YDResultData

/**
 * Runs the request; any exception it throws comes back as YDResultData.Error.
 */
suspend fun <T> safeApiCall(call: suspend () -> YDResultData<T>): YDResultData<T> =
    try {
        call()
    } catch (e: Exception) {
        YDResultData.Error(e)
    }
