/*
 * Returns the device maker as the system build reports it.
 */
package com.jp.account.cloudhigh.util

import android.os.Build

object DeviceUtils {

    fun getManufacturer(): String = Build.MANUFACTURER
}
