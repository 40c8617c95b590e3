/*
 * Loads a drawable by resource id through the application context, so callers need no Activity at
 * hand.
 */
package com.jp.account.cloudhigh.util

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.jp.account.cloudhigh.app.YDMyApplication

object ResourceUtils {

    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(YDMyApplication.CONTEXT, id)
}
