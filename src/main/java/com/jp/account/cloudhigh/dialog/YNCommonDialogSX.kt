/*
 * Gives SXBaseDialogFragment fixed defaults for an open subclass to override: layout and animation
 * ids of 0, no title, centered gravity, not cancelable, a width scale of 1, and empty view-created
 * and dismiss hooks.
 */
package com.jp.account.cloudhigh.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class YNCommonDialogSX : SXBaseDialogFragment() {

    override fun getLayoutId(): Int = 0

    override fun hasTitle(): Boolean = false

    override fun animIn(): Int = 0

    override fun animOut(): Int = 0

    override fun dimAmountIsZero(): Boolean = false

    override fun getGravity(): Int = Gravity.CENTER

    override fun isCancelable(): Boolean = false

    override fun getX(): Int = 0

    override fun getY(): Int = 0

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun dismissDialog() {

    }

}
