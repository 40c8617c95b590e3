package com.jp.account.cloudhigh.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /**
     * Distribution channel from the manifest meta-data "CHANNEL"; "official" when none is set.
     */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: "official"
    }
}
