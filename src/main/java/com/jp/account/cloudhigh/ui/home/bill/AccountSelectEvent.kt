/*
 * Handles the account-selection click by creating one selector dialog on the activity and reusing
 * it on later clicks. Each click sets a fresh listener that saves the chosen type, updates the
 * account text, resets the label for the current bill type and refreshes the icon. Then it shows
 * the dialog with the current type passed in.
 */
package com.jp.account.cloudhigh.ui.home.bill

import android.widget.TextView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.dialog.YDAddSelectorAccountDialog
import com.jp.account.cloudhigh.util.RxUtils

internal class AccountSelectEvent(private val yd: NewAppendBillActivityYD) : RxUtils.OnEvent {
    override fun onEventClick() { //选择账户
        if (yd.mAddSelectorAccountDialog == null) {
            yd.mAddSelectorAccountDialog = YDAddSelectorAccountDialog(yd)
        }
        yd.mAddSelectorAccountDialog!!.setSelectAccountTypeListen(object :
            YDAddSelectorAccountDialog.OnSelectAccountTypeListen {
            override fun onAccountType(accountType: Int) {
                yd.accountType = yd.getBooksType(accountType)
                yd.findViewById<TextView>(R.id.tv_select_accout).text = yd.accountType
                yd.resetLabel(yd.billType)
                yd.setAccountTypeIcon()
            }
        })
        yd.mAddSelectorAccountDialog!!.show()
        // Called after show(). yd.accountType must already be set, because the !! throws on null.
        yd.mAddSelectorAccountDialog!!.setAccountType(yd.getBooksTypetext(yd.accountType!!))
    }
}
