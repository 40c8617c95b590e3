package com.jp.account.cloudhigh.util

object AppSizeUtils {

    /**
     * True when serverVersion is newer than currentVersion, compared part by part ("1.10" is newer
     * than "1.9"; a missing part counts as 0).
     */
    fun isUpdata(currentVersion: String, serverVersion: String): Boolean {
        val current = currentVersion.split(".")
        val server = serverVersion.split(".")
        for (i in 0 until maxOf(current.size, server.size)) {
            val c = current.getOrNull(i)?.toIntOrNull() ?: 0
            val s = server.getOrNull(i)?.toIntOrNull() ?: 0
            if (s != c) return s > c
        }
        return false
    }
}
