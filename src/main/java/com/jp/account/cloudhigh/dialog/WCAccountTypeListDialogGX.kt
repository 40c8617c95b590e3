/*
 * Shows a dialog listing account books so the user can pick, add or delete one. initView wires the
 * close, manage, add and row handlers and calls getDatas. getDatas fills mBillTypes and the
 * adapter from the server when logged in, or from BillUtils otherwise. Picking and deleting both
 * report through mOnSelectAccountTypeListen and do nothing until setSelectAccountTypeListen has
 * supplied one. A successful delete tells the listener, drops the row and closes the dialog; a
 * successful add reloads the list through getDatas.
 */
package com.jp.account.cloudhigh.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDAccountTypeAdapter
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDApiResult
import com.jp.account.cloudhigh.api.YDApiService
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.CreateAccountTypeRequst
import com.jp.account.cloudhigh.ext.YDExtKt
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * mactivity is the host passed to the tip and add dialogs this class builds.
 */
class WCAccountTypeListDialogGX(var mactivity: FragmentActivity) : YNCommonDialogSX() {


    var mYDAccountTypeAdapter: YDAccountTypeAdapter? = null

    var mAddAccountDialog: YDAddAccountDialog? = null

    var mCommonTipDialog: YDCommonTipDialog? = null

    var mOnSelectAccountTypeListen: OnSelectAccountTypeListen? = null


    /**
     * Click positions from the adapter index into this list, so getDatas always replaces it
     * together with the adapter data.
     */
    var mBillTypes: MutableList<CreateAccountTypeRequst> = mutableListOf();


    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


    /**
     * Uses getView(), so it must run after the view exists, as viewCreated ensures.
     */
    private fun initView() {

        getView().findViewById<ImageView>(R.id.iv_fock).setOnClickListener { dismiss() }

        mYDAccountTypeAdapter = YDAccountTypeAdapter()
        getView().findViewById<RecyclerView>(R.id.ry_account_type).adapter = mYDAccountTypeAdapter;


        // Logged in, the load finishes later on the main dispatcher; logged out, the list is
        // filled before the listeners below are attached.
        getDatas()


        getView().findViewById<LinearLayout>(R.id.ly_manage_account).setOnClickListener {
            // Flips delete mode for every row; the flag starts false.
            isShowDelete = !isShowDelete;
            mYDAccountTypeAdapter!!.showDelete(isShowDelete)

        }
        mYDAccountTypeAdapter!!.setOnItemChildClickListener { adapter, view, position ->

            when (view.id) {

                R.id.iv_delete -> {
                    if (mCommonTipDialog == null) {
                        mCommonTipDialog = YDCommonTipDialog(
                            mactivity, "提示", "是否删除${
                                getBooksType(
                                    mBillTypes[position].booksType
                                )
                            },删除后记账记录也将被删除不可以恢复"
                        )
                    }
                    // The confirm listener is replaced on each delete tap, so it captures the
                    // position just tapped rather than an earlier one.
                    mCommonTipDialog!!.setConfirmListen(object :
                        YDCommonTipDialog.OnClickListen {
                        override fun onClickConfirm() {
                            var onSelectAccountTypeListen = mOnSelectAccountTypeListen
                            if (onSelectAccountTypeListen != null) {
                                if (YDExtKt.isLogin()) {
                                    // When logged in, the server deletes the book. The list, the
                                    // adapter and this dialog change only on code 200. Any other
                                    // code or an exception leaves everything as it was; an
                                    // exception shows a toast.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        try {
                                            // A new client is built for each request.
                                            val apiService = YDRetrofitClient(NEW_URL).service
                                            // The book's booksType int is sent to the server as a
                                            // Long id.
                                            val body: YDApiResult<*>? = apiService.deleteAccountType(
                                                mBillTypes[position].booksType.toLong())
                                            if (body != null && body.code == 200) {
                                                // The listener is called before the row is removed,
                                                // while mBillTypes[position] still names the deleted
                                                // book.
                                                onSelectAccountTypeListen?.deleteAccountType(
                                                    mBillTypes[position].booksType
                                                )
                                                // remove(element) drops the first equal element,
                                                // which is read at the same index before the call.
                                                mBillTypes.remove(mBillTypes[position])



                                                mYDAccountTypeAdapter!!.notifyDataSetChanged()

                                                // Closes the list dialog, not only the tip dialog.
                                                dismiss()


                                            }
                                        } catch (e: Exception) {
                                            ToastUtils.showLong("网络连接失败")
                                        }
                                    }
                                } else {
                                    onSelectAccountTypeListen?.deleteAccountType(
                                        mBillTypes[position].booksType
                                    )
                                    // Logged out, the book is removed from local storage at once,
                                    // with no network call and no failure path.
                                    BillUtils.deleteBillType(mBillTypes[position])


                                    mBillTypes.remove(mBillTypes[position])

                                    mYDAccountTypeAdapter!!.notifyDataSetChanged()

                                    dismiss()

                                }

                            }
                        }

                    })
                    mCommonTipDialog!!.show()
                    // Set after show() so the shown message matches the row at this position, even
                    // when the dialog was reused.
                    mCommonTipDialog!!.setType("是否删除${getBooksType(mBillTypes[position].booksType)},删除后记账记录也将被删除不可以恢复")
                }

            }
        }



        // A row tap reports its booksType and closes the dialog; with no listener set, the tap
        // does nothing.
        mYDAccountTypeAdapter!!.setOnItemClickListener { adapter, view, position ->
            val onSelectAccountTypeListen = mOnSelectAccountTypeListen
            if (onSelectAccountTypeListen != null) {
                onSelectAccountTypeListen.onAccountType(mBillTypes[position].booksType)

                dismiss()
            }
        }



        RxUtils.doubleClick(
            getView().findViewById<LinearLayout>(R.id.ly_add_accout),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // The add dialog is created once and reused, but its update listener is set
                    // again on every open.
                    if (mAddAccountDialog==null){
                        mAddAccountDialog = YDAddAccountDialog(mactivity)
                    }
                    mAddAccountDialog!!.setOnUpdateAccountTypeListen(object : YDAddAccountDialog.OnUpdateAccountTypeListen{
                        // After a book is added, the list is loaded again from the same source
                        // as the first load.
                        override fun onUpdateAccountType() {
                            getDatas()
                        }

                    })
                    mAddAccountDialog!!.show()
                }

            })


    }

    /**
     * Can be called again at any time; logged-in calls race harmlessly, since each successful
     * response replaces the whole list.
     */
    fun getDatas() {
        // The adapter and mBillTypes get the new list together, only after a successful load. On
        // a failed request both keep the earlier data, so a row tapped meanwhile still matches.
        if (YDExtKt.isLogin()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService: YDApiService = YDRetrofitClient(NEW_URL).service
                    val body =
                        apiService.getAccountTypeList(SPUtils.getInstance().getString("token"))
                    if (body != null && body.code == 200) {
                        var myBooksList = body.data
                        // Example: a server list of types 3 and 5 becomes 1, 3, 5, because the
                        // standard book is inserted at index 0.
                        if (myBooksList.size > 0) {
                            mBillTypes = myBooksList
                            // the standard book (type 1) is always listed, first if it was missing
                            var isContainStandard= false
                            // The loop does not stop at the first match, and duplicates of type 1
                            // are kept.
                            for (i in 0..(mBillTypes.size-1)){
                                if (mBillTypes[i].booksType==1){
                                    isContainStandard = true
                                }
                            }
                            if (!isContainStandard){
                                var base= CreateAccountTypeRequst()
                                base.booksType=1
                                base.isshowDeleta=false
                                mBillTypes.add(0,base)
                            }

                        } else {
                            // An empty server list still leaves one row, the standard book, which
                            // has its delete icon off.
                            var base= CreateAccountTypeRequst()
                            base.booksType=1
                            base.isshowDeleta=false
                            mBillTypes = mutableListOf(base)
                        }


                        mYDAccountTypeAdapter!!.setNewInstance(mBillTypes)
                    }
                } catch (e: Exception) {
                }

            }
        } else {
            // Logged out, the list comes straight from BillUtils and the adapter is filled at
            // once.
            mBillTypes = BillUtils.getBillTypeList();
            mYDAccountTypeAdapter!!.setNewInstance(mBillTypes)
        }


    }

    /**
     * Starts false, so rows first show without delete icons.
     */
    private var isShowDelete = false;

    override fun setWidthScale(): Float {
        return 0.8f;
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_account_type_list;
    }


    /**
     * Maps a booksType to its label; any number outside 1–6, for example 7, gets the same label as
     * type 1.
     */
    internal fun getBooksType(maccountType: Int): String {
        return when (maccountType) {
            1 -> "标准账本"
            2 -> "日常账本"
            3 -> "宠物账本"
            4 -> "生意账本"
            5 -> "家庭账本"
            6 -> "理财账本"
            else -> "标准账本"
        }
    }


    /**
     * Reloads the list first, then closes the add dialog only if it is showing, so calling it with
     * no add dialog is harmless.
     */
    fun dismissAddAccountDialog() {

        getDatas()
        if (mAddAccountDialog?.isShowing == true) {
            mAddAccountDialog?.dismiss()
        }
    }


    /**
     * onAccountType receives the picked booksType; deleteAccountType receives a booksType that is
     * about to leave the list, called before the row is removed.
     */
    public interface OnSelectAccountTypeListen {
        fun onAccountType(accountType: Int);
        fun deleteAccountType(accountType: Int);
    }

    fun setSelectAccountTypeListen(onClickListen: OnSelectAccountTypeListen) {
        mOnSelectAccountTypeListen = onClickListen
    }

}
