/*
 * Keeps one cached SPUtils per file name, created on the first getInstance for that name. Each
 * read or write fetches the SharedPreferences by name from the application context. Writes use
 * apply, so put returns before the value reaches disk.
 */
package com.jp.account.cloudhigh.util

import android.content.Context
import android.content.SharedPreferences
import com.jp.account.cloudhigh.app.YDMyApplication

/**
 * SharedPreferences key/value store, one file per name. A missing String reads as the given
 * default ("" when none is given), a missing Int as -1.
 */
class SPUtils private constructor(private val name: String) {

    private val sp: SharedPreferences
        get() = YDMyApplication.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun getInt(key: String): Int = sp.getInt(key, -1)

    fun put(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun put(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    companion object {
        // Guarded by synchronizing on the map itself, so concurrent first calls for one name still
        // build a single instance.
        private val instances = HashMap<String, SPUtils>()

        @JvmStatic
        @JvmOverloads
        fun getInstance(name: String = "spUtils"): SPUtils =
            synchronized(instances) { instances.getOrPut(name) { SPUtils(name) } }
    }
}
