/*
 * Shows a cancelable list of account book types and reports the one the user taps. init fills the
 * adapter from one of two sources: for a logged-in user, a coroutine on the main dispatcher
 * fetches the list with the stored token, and otherwise the list comes from BillUtils. mBillTypes
 * always holds what the adapter shows, so click positions index into it directly. accountType
 * carries the wanted selection, which setAccountType may set before or after the list arrives, and
 * both paths apply it once the list has entries.
 */
package com.jp.account.cloudhigh.dialog

import android.animation.AnimatorSet
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDSelectorAccountAdapter
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.CreateAccountTypeRequst
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.SPUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YDAddSelectorAccountDialog(
    private val activity: FragmentActivity,
) : YDBaseDialog(activity) {

    private var mYDSelectorAccountAdapter: YDSelectorAccountAdapter? = null
    private var mBillTypes: MutableList<CreateAccountTypeRequst>? = arrayListOf()
    private var mOnSelectAccountTypeListen: OnSelectAccountTypeListen? = null
    /**
     * Type to highlight; it starts at 1, the same type init inserts as the default entry.
     */
    private var accountType = 1

    override fun init() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        mYDSelectorAccountAdapter = YDSelectorAccountAdapter()

        findViewById<RecyclerView>(R.id.ry_selector).apply {
            adapter = mYDSelectorAccountAdapter
        }
        if (isLogin()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService = YDRetrofitClient(NEW_URL).service
                    apiService.getAccountTypeList(
                        (SPUtils.getInstance().getString(
                            "token"
                        ))
                    )?.run {
                        // Only a 200 response changes the list; other codes leave mBillTypes and
                        // the adapter as they were.
                        if (code == 200) {
                            if (data.size > 0) {
                                // The server list replaces the initial empty list, and the loop
                                // sets isContain if any entry has booksType 1. For example,
                                // booksTypes [2, 3] become [1, 2, 3] after the insert below.
                                mBillTypes = data
                                var isContain = false
                                for (index in 0 until mBillTypes!!.size) {
                                    if (mBillTypes!![index].booksType == 1) {
                                        isContain = true
                                    }
                                }
                                // Make sure the default account type is always offered first
                                if (!isContain) {
                                    val createAccountTypeRequst = CreateAccountTypeRequst()
                                    createAccountTypeRequst.booksType = 1
                                    createAccountTypeRequst.isshowDeleta = false
                                    mBillTypes!!.add(0, createAccountTypeRequst)

                                }
                                mYDSelectorAccountAdapter!!.setNewInstance(mBillTypes)

                            } else {
                                // An empty 200 response still yields a list holding the default
                                // type 1, with its delete marker off, so a successful load never
                                // leaves the list empty.
                                val createAccountTypeRequst = CreateAccountTypeRequst()
                                createAccountTypeRequst.booksType = 1
                                createAccountTypeRequst.isshowDeleta = false
                                mBillTypes!!.add(createAccountTypeRequst)
                                mYDSelectorAccountAdapter!!.setNewInstance(mBillTypes)
                            }
                            // The selection is applied again here because setAccountType may have
                            // run while the request was in flight, when the list was still empty.
                            if (mYDSelectorAccountAdapter != null && mBillTypes != null && mBillTypes!!.size > 0) {
                                mYDSelectorAccountAdapter!!.selectorAccountType(accountType)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failed request leaves the list as it is and says why
                    showLongToast(e.toString())
                }

            }
        } else {
            mBillTypes = BillUtils.getBillTypeList()
            mYDSelectorAccountAdapter!!.setNewInstance(mBillTypes)
            // Applies a selection set by setAccountType before init.
            mYDSelectorAccountAdapter!!.selectorAccountType(accountType)
        }

        // A tap highlights the tapped type at once. The dialog tells the listener the type and
        // closes only when a listener is set; without one, it stays open.
        mYDSelectorAccountAdapter!!.setOnItemClickListener { adapter, view, position ->
            mYDSelectorAccountAdapter!!.selectorAccountType(mBillTypes!![position].booksType)
            mOnSelectAccountTypeListen?.let {
                it.onAccountType(mBillTypes!![position].booksType)
                dismiss()
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_add_selector_account
    }


    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    fun setSelectAccountTypeListen(
        onClickListen: OnSelectAccountTypeListen
    ) {
        mOnSelectAccountTypeListen = onClickListen
    }

    /**
     * Stores the type, then applies it at once only if the list already has entries; otherwise
     * init applies it when the list is filled. For example, setAccountType(3) before the request
     * returns only stores 3, and the check after loading selects it.
     */
    fun setAccountType(maccountType: Int) {
        accountType = maccountType
        if (mYDSelectorAccountAdapter != null && mBillTypes != null && mBillTypes!!.size > 0) {
            mYDSelectorAccountAdapter!!.selectorAccountType(accountType)
        }
    }

    interface OnSelectAccountTypeListen {
        fun onAccountType(accountType: Int)
    }
}
