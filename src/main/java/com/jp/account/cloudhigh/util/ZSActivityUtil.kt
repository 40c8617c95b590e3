package com.jp.account.cloudhigh.util

import android.app.Activity

/**
 * Stack of the open activities. Adding one twice keeps a single entry.
 */
class ZSActivityUtil private constructor() {

    private val activities = ArrayList<Activity>()

    fun appendActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    /**
     * Takes the activity off the stack (called from its onDestroy).
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        private val single by lazy { ZSActivityUtil() }

        @JvmStatic
        fun getInstance() = single
    }
}
