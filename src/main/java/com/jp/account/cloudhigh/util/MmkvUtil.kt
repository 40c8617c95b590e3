package com.jp.account.cloudhigh.util

import com.tencent.mmkv.MMKV

/**
 * String values kept in the default MMKV store (MMKV.initialize runs in YDMyApplication).
 */
object MmkvUtil {

    fun set(key: String, value: String) {
        MMKV.defaultMMKV()?.encode(key, value)
    }

    fun getString(key: String): String? = MMKV.defaultMMKV()?.decodeString(key)
}
