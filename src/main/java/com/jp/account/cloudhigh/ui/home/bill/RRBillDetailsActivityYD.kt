/*
 * Shows one bill's details and lets the user edit or delete it. The launching intent supplies
 * every value as extras. initView copies them into the fields, and refreshData paints the views
 * from those fields. After an edit, onActivityResult overwrites the same fields from the returned
 * bean and calls refreshData again, so the views are always rebuilt from the fields. Deletion goes
 * through a confirmation dialog: when logged in it calls the server through deleteBill, otherwise
 * it edits the locally stored bill list through BillUtils and saves it back. The server call runs
 * in a coroutine held in launch1 so that onDestroy can cancel it.
 */
package com.jp.account.cloudhigh.ui.home.bill

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDSingleBillBean
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.dialog.RRDeleteBillDialogYD
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.umeng.analytics.MobclickAgent

import java.math.BigDecimal

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
账单详情
 */
class RRBillDetailsActivityYD : YDBaseActivity() {
    override fun setLayoutId(): Int = R.layout.ac_bill_details

    /**
     * billId identifies the single entry inside a day's userAccountBooks, while dailyBillId
     * identifies the day entry that holds it; offline deletion needs both ids to find the record.
     */
    var billId = 0L
    var dailyBillId = 0L
    var billTypeName = ""
    var billName: String? = null
    /**
     * Kept as a decimal string because offline deletion parses it with BigDecimal; a value that is
     * not a number would throw NumberFormatException there.
     */
    var billAmount = ""
    var billDate: String? = null
    /**
     * 2 means expenditure and 1 means income, as the extras are read. It is only forwarded to the
     * edit screen, while offline deletion decides by billTypeName instead.
     */
    private var billType = 2
    var remarks: String? = null
    var tagName: String? = null
    var accountType: String? = null
    /**
     * Stays at its initial value when no chooseMonth extra arrives. Offline deletion compares it
     * with each month entry's date to find the month that holds the bill.
     */
    var chooseMonth: String? = ""

    /**
     * Holds the outer coroutine of the most recent deleteBill call, so a later call replaces the
     * handle that onDestroy will cancel.
     */
    private var launch1: Job? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.rl_title))
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId", 0)
        billType = intent.getIntExtra("billType", 2)//2支出 1收入
        // billTypeName and billAmount are read with !!, so the caller must always pass both extras
        // or the screen crashes here with a NullPointerException.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        tagName = intent.getStringExtra("tagName")
        accountType = intent.getStringExtra("accountType")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        val chooseMonthIntent = intent.getStringExtra("chooseMonth")
        // The null check keeps the field's initial value when the extra is absent, so chooseMonth
        // is never set to null here.
        if (chooseMonthIntent != null) {
            chooseMonth = chooseMonthIntent
        }
        refreshData()
    }

    /**
     * 刷新界面数据需要重新赋值
     */
    fun refreshData() {
        // Only reads the fields, so callers must assign them first. billName must be non-null
        // because the icon lookup below force-unwraps it.
        findViewById<TextView>(R.id.tv_account_type).text = accountType
        findViewById<TextView>(R.id.tv_bill_name).text = billName
        findViewById<TextView>(R.id.tv_time).text = billDate
        Glide.with(this)
                .load(BillUtils.getLabelIcon(billName!!))
                .into(findViewById<ImageView>(R.id.iv_type))

        // Both optional views are reset to GONE first, so a refresh after an edit does not keep a
        // label or remark that the new values no longer have.
        findViewById<TextView>(R.id.tv_label).visibility = View.GONE
        findViewById<TextView>(R.id.tv_remark).visibility = View.GONE
        // With neither a remark nor a tag there is nothing to show, so the method stops before the
        // ly_remark container is made visible.
        if (remarks.isNullOrEmpty() && tagName.isNullOrEmpty()) {
            return
        }
        findViewById<View>(R.id.ly_remark).visibility = View.VISIBLE
        if (!tagName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_label).text = tagName
        }
        if (!remarks.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_remark).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_remark).text = remarks
        }
    }

    override fun initData() {
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Edit opens the append screen with isAppend 2 and every current field, under request code
        // 100, which onActivityResult matches on when the editor returns.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_editor), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@RRBillDetailsActivityYD, "editBill")
                val intent = Intent(this@RRBillDetailsActivityYD, NewAppendBillActivityYD::class.java)
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId", billId)
                intent.putExtra("dailyBillId", dailyBillId)
                intent.putExtra("billTypeName", billTypeName)
                intent.putExtra("billName", billName)
                intent.putExtra("billAmount", billAmount)
                intent.putExtra("billDate", billDate)
                intent.putExtra("billType", billType)
                intent.putExtra("remarks", remarks)
                intent.putExtra("tagName", tagName)
                intent.putExtra("chooseMonth", chooseMonth)
                intent.putExtra("accountType", accountType)
                startActivityForResult(intent, 100)
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val dialog = RRDeleteBillDialogYD(this@RRBillDetailsActivityYD)
                dialog.setOnDeleteClickListence(object : RRDeleteBillDialogYD.OnDeleteClickListence {
                    override fun delete() {
                        MobclickAgent.onEvent(this@RRBillDetailsActivityYD, "deleteBill")
                        // The login state alone picks the path: the server deletes the bill when
                        // logged in, and the local copy is edited otherwise.
                        if (isLogin()) {
                            //在线删除
                            deleteBill(billId)
                        } else {
                            //离线删除
                            val billList = BillUtils.getBillList()
                            // When no list is stored locally nothing happens, and the dialog
                            // action leaves the screen open.
                            if (billList != null) {
                                // Set once the bill is found and removed. Every loop checks it, so
                                // after the first match no other month, day or entry is touched.
                                var isDel = false
                                for (homeBillBean in billList) {
                                    //找到日期
                                    if (chooseMonth.equals(homeBillBean.date) && !isDel) {
                                        // Both are force-unwrapped, so a month entry whose date
                                        // matches must carry its bill bean and its day list.
                                        val jzBean = homeBillBean.JZHomeBillBean!!
                                        val dailyBillDetailList = jzBean.dailyBillDetailList!!
                                        for (dailyBillDetailBean in dailyBillDetailList) {
                                            //找到某天
                                            if (dailyBillDetailBean.id == dailyBillId && !isDel) {
                                                val userAccountBooks =
                                                    dailyBillDetailBean.userAccountBooks!!
                                                for (userAccountBook in userAccountBooks) {
                                                    //找到某账本
                                                    if (userAccountBook.id == billId && !isDel) {
                                                        //开始修改值
                                                        if (billTypeName == "收入") {
                                                            val amount =
                                                                BigDecimal(
                                                                    dailyBillDetailBean.incomeAmount
                                                                )
                                                                    .subtract(
                                                                        BigDecimal(
                                                                            billAmount
                                                                        )
                                                                    )
                                                                    .toString()
                                                            dailyBillDetailBean.incomeAmount =
                                                                amount
                                                            val totalAmount =
                                                                BigDecimal(
                                                                    jzBean.totalIncomeAmount
                                                                )
                                                                    .subtract(
                                                                        BigDecimal(
                                                                            billAmount
                                                                        )
                                                                    )
                                                                    .toString()
                                                            jzBean.totalIncomeAmount =
                                                                totalAmount
                                                        } else {
                                                            val amount =
                                                                BigDecimal(
                                                                    dailyBillDetailBean.expenditureAmount
                                                                )
                                                                    .subtract(
                                                                        BigDecimal(
                                                                            billAmount
                                                                        )
                                                                    )
                                                                    .toString()
                                                            dailyBillDetailBean.expenditureAmount =
                                                                amount
                                                            val totalAmount =
                                                                BigDecimal(
                                                                    jzBean.totalExpenditureAmount
                                                                )
                                                                    .subtract(
                                                                        BigDecimal(
                                                                            billAmount
                                                                        )
                                                                    )
                                                                    .toString()
                                                            jzBean.totalExpenditureAmount =
                                                                totalAmount
                                                        }
                                                        // The break right after the removal ends the loop,
                                                        // so iteration does not continue over the list that
                                                        // was just changed.
                                                        userAccountBooks.remove(
                                                            userAccountBook
                                                        )
                                                        isDel = true
                                                        break
                                                    }
                                                }
                                                // A day whose entry list is now empty is dropped
                                                // too. The break leaves the day loop at once for the
                                                // same reason as the removal above.
                                                if (userAccountBooks.size == 0) {
                                                    dailyBillDetailList.remove(
                                                        dailyBillDetailBean
                                                    )
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // The whole list is written back and success is shown; the screen
                                // then closes and returns to the caller.
                                BillUtils.setBillList(billList)
                                showLongToast("删除成功")
                                finish()
                            }
                        }
                    }
                })
                dialog.show()
            }
        })
    }

    /**
     * Sends the delete request for the given id and reports the outcome with a toast, closing the
     * screen on success.
     */
    fun deleteBill(billId: Long) {
        // Without a connection no request is made and only a failure toast is shown.
        if (isInternetAvailable()) {
            // Running on the main dispatcher lets the toasts, dialog dismissal and finish run
            // directly after the suspending call returns.
            launch1 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    // A child of launch1, so onDestroy's cancel reaches it.
                    launch {
                        try {
                            val response =
                                YDRetrofitClient(NEW_URL).service.deleteBill(billId)
                            // The progress dialog is dismissed before the reply is examined, so it
                            // closes for every server reply.
                            dismissProgressDialog()
                            // Code 200 means the bill was deleted. Otherwise, an invalid token
                            // sends the user to log in again, and any other failure shows the
                            // server's message.
                            if (response.code == 200) {
                                showLongToast("删除成功")
                                finish()
                            } else {
                                if (response.code.tokenStatusInvalid(response.message)) {
                                    againLogin(this@RRBillDetailsActivityYD)
                                } else {
                                    showLongToast(response.message)
                                }
                            }
                        } catch (e: Exception) {
                            dismissProgressDialog()
                            // Cancellation comes from onDestroy cancelling launch1 while the
                            // screen is already going away, so it is not reported to the user.
                            if (e !is CancellationException) showLongToast(e.toString())
                        }
                    }
                } catch (e: Exception) {
                    dismissProgressDialog()
                    showLongToast(e.toString())
                }
            }

        } else {
            dismissProgressDialog()
            showLongToast("网络连接失败")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        //取消协程实例
        launch1?.cancel()
    }

    /**
     * Applies the edited values that the append screen returns for request code 100.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any return that carries data is applied. The extra is cast
        // with as, so a returned intent must always hold a singleBillBean or the cast throws.
        if (requestCode == 100 && data != null) {
            val singleBillBean = data.getSerializableExtra("singleBillBean") as YDSingleBillBean
            //账单类型：1收入，其余按支出处理
            if (singleBillBean.billType != 1) {
                billTypeName = "支出"
            } else {
                billTypeName = "收入"
            }
            billId = singleBillBean.id
            billName = singleBillBean.billName
            // Stored as a string, like the value read from the launching intent, so a later
            // offline delete can parse it with BigDecimal.
            billAmount = singleBillBean.billAmount.toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks
            tagName = singleBillBean.tagName
            chooseMonth = singleBillBean.chooseMonth
            dailyBillId = singleBillBean.dailyBillId
            // The numeric book type from the bean is turned into the display label that the
            // account type view expects.
            accountType = getBooksType(singleBillBean.booksType)
            refreshData()
        }
    }

    /**
     * Maps a book type code to its display label. Codes 2 to 6 each have their own label, and any
     * other code, such as 1 or 0, falls back to the standard book label.
     */
    private fun getBooksType(mAccountType: Int): String {
        return when (mAccountType) {
            2 -> "日常账本"
            3 -> "宠物账本"
            4 -> "生意账本"
            5 -> "家庭账本"
            6 -> "理财账本"
            else -> "标准账本"
        }
    }
}
