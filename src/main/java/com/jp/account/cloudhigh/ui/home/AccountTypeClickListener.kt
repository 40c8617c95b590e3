/*
 * Handles a tap on the home fragment's account-type control by creating the account-type list
 * dialog once, keeping it on the fragment, and showing it again on later taps. Picking a type
 * writes the type's label into tv_account_type and reloads the list. When logged in and online it
 * reloads from the network, and when logged out it rebuilds from local data. Deleting a type is
 * passed straight to the fragment.
 */
package com.jp.account.cloudhigh.ui.home

import android.widget.TextView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.dialog.WCAccountTypeListDialogGX
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.isInternetAvailable

class AccountTypeClickListener(private val fragment: NewHomeFragmentYD) : RxUtils.OnEvent {
    override fun onEventClick() {
        if (fragment.mWCAccountTypeListDialog == null) {
            fragment.mWCAccountTypeListDialog =
                WCAccountTypeListDialogGX(fragment.requireActivity())
        }
        // The listener is set again on every tap, so the cached dialog always calls back into this
        // fragment instance.
        fragment.mWCAccountTypeListDialog!!.setSelectAccountTypeListen(object :
            WCAccountTypeListDialogGX.OnSelectAccountTypeListen {
            override fun onAccountType(accountType: Int) {
                fragment.view!!.findViewById<TextView>(R.id.tv_account_type).text =
                    fragment.getBooksType(accountType)
                if (isLogin()) {
                    if (isInternetAvailable()) {
                        fragment.showProgressDialog(R.string.loaing)
                        // Both flags are cleared before either reload path runs, so the new
                        // selection is loaded as a fresh query.
                        fragment.isRefresh = false
                        fragment.isLoadMore = false
                        fragment.requestData()
                    } else {
                        "网络连接失败".showLongToast()
                    }

                } else {
                    fragment.isRefresh = false
                    fragment.isLoadMore = false
                    fragment.refreshLocalData()
                }
            }

            override fun deleteAccountType(accountType: Int) {
                fragment.deleteAccountTypeAll(accountType)
            }
        })
        // showNow commits the dialog at once under the child fragment manager, using a fixed tag.
        fragment.mWCAccountTypeListDialog!!.showNow(fragment.childFragmentManager, "mWCAccountTypeListDialog")

    }

}
