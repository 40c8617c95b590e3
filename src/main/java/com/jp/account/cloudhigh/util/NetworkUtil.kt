package com.jp.account.cloudhigh.util

import android.content.Context
import android.net.ConnectivityManager
import com.jp.account.cloudhigh.app.YDMyApplication

/**
 * True when the device has a connected network.
 */
fun isInternetAvailable(): Boolean {
    val manager = YDMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
