package com.jp.account.cloudhigh.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jp.account.cloudhigh.app.YDMyApplication
import com.jp.account.cloudhigh.bean.YDClockBean

/**
 * Settings of the signed-in user ("pass", "isHand", "isPush", "timeList"), all in one file, so
 * clearAllData wipes them together. Values are Booleans or Strings; the reminder times are one
 * JSON string.
 */
class SharedPreUtils private constructor() {

    private val sp: SharedPreferences
        get() = YDMyApplication.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun setParam(key: String, value: Any) {
        val editor = sp.edit()
        if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value.toString())
        editor.apply()
    }

    /**
     * The type of default decides how the value is read.
     */
    fun getParam(key: String, default: Any): Any =
        if (default is Boolean) sp.getBoolean(key, default) else sp.getString(key, default.toString())!!

    fun clearAllData() {
        sp.edit().clear().apply()
    }

    /**
     * An empty list when nothing is stored.
     */
    fun getDataTimeList(key: String): List<YDClockBean> {
        val json = sp.getString(key, null) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<YDClockBean>>() {}.type)
    }

    fun setDataTimeList(key: String, list: List<YDClockBean>) {
        sp.edit().putString(key, Gson().toJson(list)).apply()
    }

    companion object {
        private const val FILE_NAME = "share_data"
        private val single by lazy { SharedPreUtils() }

        @JvmStatic
        fun getInstance() = single
    }
}
