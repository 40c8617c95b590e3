/*
 * Shows a dialog that offers six account book types, numbered 1 to 6, each with a row and an add
 * button. A row opens the detail screen for that type, and an add button creates a book of that
 * type through insertBillType. When the user is logged in, the book is created through the remote
 * service; otherwise it is stored locally through BillUtils. After a successful creation the
 * registered listener is notified and the dialog closes, so set the listener before the dialog is
 * used, or a successful add will leave the dialog open.
 */
package com.jp.account.cloudhigh.dialog

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.CreateAccountTypeRequst
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ui.home.bill.BillTypeDetailActivityYD
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YDAddAccountDialog(private val activity:FragmentActivity) : YDBaseDialog(activity) {
    /**
     * Stays null until setOnUpdateAccountTypeListen is called; while it is null, a successful add
     * neither notifies anyone nor dismisses the dialog.
     */
    private var mOnUpdateAccountTypeListen:OnUpdateAccountTypeListen? = null

    /**
     * Replaced on every add click and read only right after that assignment, so it always holds
     * the request from the latest click.
     */
    private var mBillType: CreateAccountTypeRequst ?= null


    /*初始化*/
    override fun init() {
        // Closes the dialog without creating anything.
        findViewById<ImageView>(R.id.iv_fock).setOnClickListener {
            dismiss()
        }
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.iv_stand_account), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The detail activity is started by the hosting activity, so the result for
                // request code 200 goes to that activity's onActivityResult, not to this dialog;
                // the accounttype extra uses the same 1 to 6 numbering as booksType below.
                activity.startActivityForResult(Intent(activity, BillTypeDetailActivityYD::class.java).apply {
                    putExtra("accounttype", 1)
                },200)
            }
        })
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.tv_daily_account), object : RxUtils.OnEvent {
            override fun onEventClick() {
                activity.startActivityForResult(Intent(activity, BillTypeDetailActivityYD::class.java).apply {
                    putExtra("accounttype", 2)
                },200)
            }
        })
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.iv_pet_account), object : RxUtils.OnEvent {
            override fun onEventClick() {
                activity.startActivityForResult(Intent(activity, BillTypeDetailActivityYD::class.java).apply {
                    putExtra("accounttype", 3)
                },200)
            }
        })
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.iv_business_account), object : RxUtils.OnEvent {
            override fun onEventClick() {
                activity.startActivityForResult(Intent(activity, BillTypeDetailActivityYD::class.java).apply {
                    putExtra("accounttype", 4)
                },200)
            }
        })
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.iv_family_account), object : RxUtils.OnEvent {
            override fun onEventClick() {
                activity.startActivityForResult(Intent(activity, BillTypeDetailActivityYD::class.java).apply {
                    putExtra("accounttype", 5)
                },200)
            }
        })
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.iv_financial_account), object : RxUtils.OnEvent {
            override fun onEventClick() {
                activity.startActivityForResult(Intent(activity, BillTypeDetailActivityYD::class.java).apply {
                    putExtra("accounttype", 6)
                },200)
            }
        })


        // Each add button builds a fresh request with only booksType set, for example 1 for the
        // standard book here and 6 for the financial book further down.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_add_stand), object : RxUtils.OnEvent {
            override fun onEventClick() {
                mBillType = CreateAccountTypeRequst().apply {
                    booksType = 1
                }
                // mBillType was assigned on the line above, so the non-null assertion holds here.
                insertBillType(mBillType!!)
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_add_daily), object : RxUtils.OnEvent {
            override fun onEventClick() {
                mBillType = CreateAccountTypeRequst().apply {
                    booksType=2
                }
                insertBillType(mBillType!!)
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_add_pet), object : RxUtils.OnEvent {
            override fun onEventClick() {
                mBillType = CreateAccountTypeRequst().apply {
                    booksType=3
                }
                insertBillType(mBillType!!)
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_add_business), object : RxUtils.OnEvent {
            override fun onEventClick() {
                mBillType = CreateAccountTypeRequst().apply {
                    booksType=4
                }
                insertBillType(mBillType!!)
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_add_family), object : RxUtils.OnEvent {
            override fun onEventClick() {
                mBillType = CreateAccountTypeRequst().apply {
                    booksType=5
                }
                insertBillType(mBillType!!)
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_add_financial), object : RxUtils.OnEvent {
            override fun onEventClick() {
                mBillType = CreateAccountTypeRequst().apply {
                    booksType=6
                }
                insertBillType(mBillType!!)
            }
        })
    }

    /**
     * Chooses the remote or the local path from the login state, and reports success the same way
     * on both paths: listener callback first, then dismiss.
     */
    private fun insertBillType(billtype:CreateAccountTypeRequst){
        if (isLogin()) {
            // The remote call runs on the main dispatcher, so the toasts and dismiss calls that
            // follow touch the UI on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
            try {
                val data = YDRetrofitClient(NEW_URL).service.createAccountType(billtype)
                // Only code 200 counts as success. Code 400 shows the server's message, and any
                // other code returns without feedback and leaves the dialog open.
                if (data?.code == 200){
                    mOnUpdateAccountTypeListen?.apply {
                        onUpdateAccountType()
                        dismiss()
                    }
                }else if(data.code == 400){
                    ToastUtils.showLong(data.message)
                }
            }catch (e:Exception){
                // Any exception from the request is shown as a long toast and leaves the dialog
                // open.
                ToastUtils.showLong(e.message.toString())
            }
            }
        } else{
           // On the local path no result is checked, so the listener is notified as soon as the
           // insert call returns.
           BillUtils.insertBillType(billtype)
           mOnUpdateAccountTypeListen?.apply {
                onUpdateAccountType()
                dismiss()
            }
        }
    }

    /**
     * Replaces any earlier listener, so only the last one set is notified.
     */
    fun setOnUpdateAccountTypeListen(onClickListen: OnUpdateAccountTypeListen){
        mOnUpdateAccountTypeListen = onClickListen
    }
    /**
     * 内容视图 id
     */
    override fun getContentViewId():Int {
        return R.layout.dialog_add_account
    }
    /**
     * 宽度占屏幕比例
     */
    override fun setWidthScale():Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    /**
     * Invoked once for each successful creation, before the dialog dismisses itself, so the host
     * can refresh its list of account books.
     */
    interface OnUpdateAccountTypeListen{
        fun onUpdateAccountType()
    }
}
