/*
 * Shows one year's bill summary: the year's total expenditure, income and balance, plus per-month
 * rows in a RecyclerView. initView builds the list, reads the "chooseMonth" and "accountType"
 * intent extras and sends the first request. initData wires the back button and a year-only picker
 * that re-requests with the chosen year. requestData runs on a Main-dispatcher coroutine, and its
 * Job is kept so onDestroy can cancel it.
 */
package com.jp.account.cloudhigh.ui.home.bill

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDYearBillAapter
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDYearBill
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.isInternetAvailable
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.ac_bill.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RRBillActivityYD : YDBaseActivity() {
    /**
     * Month part of the intent's chooseMonth with any leading zero removed; read only when
     * labelling the placeholder row for a year with no data.
     */
    var month = ""
    var year = ""
    var dataList: MutableList<YDYearBill.YearBillList> = mutableListOf()
    var yearBillAdapter: YDYearBillAapter? = null
    /**
     * Job of the latest requestData call; each call overwrites it, so onDestroy can cancel only
     * the most recent request.
     */
    private var launch: Job? = null
    /**
     * Defaults to 1 until initView reads the intent; it is sent with every year request.
     */
    var accountType = 1

    override fun setLayoutId(): Int {
        return R.layout.ac_bill
    }

    override fun initView(savedInstanceState: Bundle?) {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_year_bill.layoutManager = linearLayoutManager
        yearBillAdapter = YDYearBillAapter()
        rv_year_bill.adapter = yearBillAdapter
        // chooseMonth must be present and contain "-". The !! throws if the extra is missing, and
        // split[1] throws if there is no dash.
        val chooseMonth = intent.getStringExtra("chooseMonth")
        accountType = intent.getIntExtra("accountType", 1)
        val split = chooseMonth!!.split("-")
        year = split[0]
        month = split[1]
        // Drops one leading zero, so "05" becomes "5" while "12" is unchanged. An empty month part
        // would make substring throw.
        val substring = month.substring(0, 1)
        if (substring == "0") {
            month = month.substring(1, 2)
        }
        tv_choose_year.text = year
        // When offline, only a toast is shown: no progress dialog is opened and no request is
        // sent.
        if (isInternetAvailable()) {
            showProgressDialog(R.string.loaing)
            requestData(year.toInt())
        } else {
            showLongToast("网络连接失败")
        }
    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        yearBillAdapter!!.setOnItemClickListener { adapter, view, position ->

        }
        // A new picker is built on every click, so it always starts from the year currently shown.
        RxUtils.doubleClick(tv_choose_year, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val startDate = Calendar.getInstance()
                // Uses Calendar's set(year, month, date) operator to bound the wheel from January
                // 1900 to January 2100 (month index 0 is January).
                startDate[1900, 0] = 1
                val endDate = Calendar.getInstance()
                endDate[2100, 0] = 1
                val selectedDate = Calendar.getInstance()
                // Opens the wheel on the year already displayed; year must hold digits here or
                // toInt throws.
                selectedDate[year.toInt(), 0] = 1
                val pvTime = TimePickerBuilder(
                    this@RRBillActivityYD,
                    OnTimeSelectListener { date, v ->
                        val simpleDateFormat = SimpleDateFormat("yyyy")
                        // Keeps only the four-digit year of the picked date; month is left as it
                        // came from the intent.
                        year = simpleDateFormat.format(date!!.time)
                        tv_choose_year.text = year
                        if (isInternetAvailable()) {
                            showProgressDialog(R.string.loaing)
                            requestData(year.toInt())
                        } else {
                            showLongToast("网络连接失败")
                        }
                    }
                )
                    .setType(booleanArrayOf(true, false, false, false, false, false)) //年月日时分秒 的显示与否，不设置则默认全部显示
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubCalSize(14)
                    .setContentTextSize(20)
                    .setTitleSize(16) //标题文字大小
                    .setTitleText("选择年份") //标题文字
                    .setOutSideCancelable(false) //点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(false) //是否循环滚动
                    .setTitleBgColor(resources.getColor(R.color.color_ffffff)) //标题背景颜色
                    .setTitleColor(resources.getColor(R.color.color_383838)) //标题文字颜色
                    .setSubmitColor(resources.getColor(R.color.color_383838)) //确定按钮文字颜色
                    .setCancelColor(resources.getColor(R.color.color_888888)) //取消按钮文字颜色
                    .setBgColor(resources.getColor(R.color.color_ffffff)) //滚轮背景颜色
                    .setDate(selectedDate) // 如果不设置的话，默认是系统时间
                    .setRangDate(startDate, endDate) //起始终止年月日设定
                    .setLabel("年", "", "", "", "", "") //默认设置为年月日时分秒
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(false) //是否显示为对话框样式
                    .build()
                pvTime.show()
            }
        })
    }

    fun requestData(year: Int) {
        // The scope is not tied to the activity lifecycle, which is why the Job is stored and
        // cancelled in onDestroy.
        launch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = YDRetrofitClient(NEW_URL).service.getYearBill(year, accountType)
                // The dialog is dismissed before the result code is checked, so the success and
                // error paths both close it. The catch block closes it for thrown errors.
                dismissProgressDialog()
                if (result.code == 200) {
                    val data = result.data
                    // Each amount is split at its decimal point into the integer text plus "." and
                    // the fraction text. For example, "1234.5" gives "1234." and "5".
                    val expend = data.totalExpenditureAmount.toString()
                    if (expend.contains(".")) {
                        val split = expend.split(".")
                        tv_year_expend.text = split[0] + "."
                        tv_year_expend_dot.text = split[1]
                    } else {
                        tv_year_expend.text = expend
                    }
                    val income = data.totalIncomeAmount.toString()
                    if (income.contains(".")) {
                        val split = income.split(".")
                        tv_year_income.text = split[0] + "."
                        tv_year_income_dot.text = split[1]
                    } else {
                        tv_year_income.text = income
                    }
                    val monthBalance = data.totalBalance.toString()
                    if (monthBalance.contains(".")) {
                        val split = monthBalance.split(".")
                        tv_year_balance.text = split[0] + "."
                        tv_year_balance_dot.text = split[1]
                    } else {
                        tv_year_balance.text = monthBalance
                    }
                    // Font size shrinks as the amount string grows. Over 15 characters sets both
                    // views to 15f; over 10 sets only the integer view to 18f; otherwise 20f. For
                    // example, "12345678901.5" (13 characters) gets 18f.
                    if (data.totalExpenditureAmount.toString().length > 15) {
                        tv_year_expend.textSize = 15f
                        tv_year_expend_dot.textSize = 15f
                    } else if (data.totalExpenditureAmount.toString().length > 10) {
                        tv_year_expend.textSize = 18f
                    } else {
                        tv_year_expend.textSize = 20f
                    }
                    if (data.totalIncomeAmount.toString().length > 15) {
                        tv_year_income.textSize = 15f
                        tv_year_income_dot.textSize = 15f
                    } else if (data.totalIncomeAmount.toString().length > 10) {
                        tv_year_income.textSize = 18f
                    } else {
                        tv_year_income.textSize = 20f
                    }
                    // The balance uses larger sizes and its own thresholds: over 18 characters
                    // 25f, over 15 characters 30f, otherwise 35f. Only the integer view is
                    // resized.
                    if (data.totalBalance.toString().length > 18) {
                        tv_year_balance.textSize = 25f
                    } else if (data.totalBalance.toString().length > 15) {
                        tv_year_balance.textSize = 30f
                    } else {
                        tv_year_balance.textSize = 35f
                    }
                    val yearBillList = data.yearBillList
                    // A null or empty list is replaced by one placeholder row with zero amounts,
                    // labelled with the month plus "月", for example "5月".
                    if (yearBillList == null || yearBillList.size <= 0) {
                        //无数据
                        dataList = mutableListOf()
                        val yearBillList = YDYearBill.YearBillList()
                        yearBillList.month = month + "月"
                        yearBillList.incomeAmount = "0"
                        yearBillList.expenditureAmount = "0"
                        yearBillList.balance = "0"
                        dataList.add(yearBillList)
                        yearBillAdapter!!.setNewInstance(dataList)
                    } else {
                        // The server's list becomes the adapter's data directly.
                        dataList = yearBillList
                        yearBillAdapter!!.setNewInstance(dataList)
                    }
                    // Refreshes the list after setNewInstance has replaced the data.
                    yearBillAdapter!!.notifyDataSetChanged()
                } else {
                    // For a non-200 code, tokenStatusInvalid chooses between sending the user to
                    // log in again and toasting the server message.
                    if (tokenStatusInvalid(result.code, result.message)) {
                        againLogin(this@RRBillActivityYD)
                    } else {
                        showLongToast(result.message)
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request or the view updates is shown raw through
                // e.toString().
                dismissProgressDialog()
                showLongToast(e.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending request coroutine so it does not go on to update this activity after
        // it is destroyed.
        if (launch != null) launch!!.cancel()
    }
}
