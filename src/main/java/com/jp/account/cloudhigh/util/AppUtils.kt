package com.jp.account.cloudhigh.util

import com.jp.account.cloudhigh.app.YDMyApplication

object AppUtils {

    /**
     * The package's version name, digits and dots (e.g. "1.0.0").
     */
    fun getAppVersionName(): String {
        val context = YDMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
