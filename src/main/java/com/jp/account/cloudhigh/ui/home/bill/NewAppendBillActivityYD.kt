/*
 * Screen for entering a new bill or editing an existing one in the chosen book, with a calculator
 * keypad for the amount and a paged grid of category labels. initView reads the intent extras: a
 * dailyBillId of -1 selects add mode and any other value selects edit mode. It then loads labels
 * through resetLabel and wires the keypad, whose handlers keep the amount as a text expression in
 * tv_bill_amount that appendNumber, dotInput and calculateNumber read and rewrite. toFinish reads
 * that text, the date and the remark fields; signed-in users save through createBill or editBill
 * to the server, others update the local month lists held by BillUtils, adding entries through
 * appendMonthBillDate. The fields billType, billDate, dailyBillId and billId are shared state that
 * these steps both read and overwrite, so how they are reset after a save decides whether the next
 * save adds or edits.
 */
package com.jp.account.cloudhigh.ui.home.bill

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDBillLabelAdapter
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.LocalBillInfo
import com.jp.account.cloudhigh.bean.YDBillLabelBean
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDHomeBillBean
import com.jp.account.cloudhigh.bean.YDSingleBillBean
import com.jp.account.cloudhigh.dialog.InputRemarkDialog
import com.jp.account.cloudhigh.dialog.SelectTimeDialogYD
import com.jp.account.cloudhigh.dialog.YDAddSelectorAccountDialog
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.DateUtil
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.jp.account.cloudhigh.view.GridPagerSnapHelper
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_new_appemd_bill.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The layout comes from setLayoutId, all setup happens in initView, and initData is left empty.
 */
class NewAppendBillActivityYD : YDBaseActivity() {

    /**
     * Job of the pending createBill request; onDestroy cancels it so the request cannot update
     * views of a screen that is gone.
     */
    private var launch: Job?=null
    /**
     * Job of the pending editBill request, cancelled the same way in onDestroy.
     */
    private var launch1: Job?=null
    private var mYDBillLabelAdapter: YDBillLabelAdapter? = null
    /**
     * Labels for the current book and bill type as returned by BillUtils. The adapter shows this
     * list and the click handler indexes it by adapter position, so both must be replaced
     * together, as resetLabel does.
     */
    private var billLabels: MutableList<YDBillLabelBean> = ArrayList()
    var mSelectTimeDialog: SelectTimeDialogYD? = null
    var mAddSelectorAccountDialog: YDAddSelectorAccountDialog? = null
    /**
     * Month the edited bill was opened from, taken from the intent. The offline edit path matches
     * it with booksType to find the month record holding the bill. Stays null when the extra is
     * absent.
     */
    private var chooseMonth: String?=null
    var mInputRemarkDialog: InputRemarkDialog? = null
    /**
     * Book name. The six known names map to booksType 1 to 6 and choose the label set and the
     * icon; initView replaces it with the intent extra.
     */
    internal var accountType: String? = "标准账本"
    /**
     * -1 means add mode. Any other value is the id of the day record holding the edited bill and
     * switches the screen into edit mode; appendMonthBillDate also overwrites it with the day it
     * just wrote to.
     */
    private var dailyBillId: Long = -1
    /**
     * Id of the bill entry being edited, sent to the server and used to find the entry in the
     * local lists; appendMonthBillDate sets it to the id of the entry it creates.
     */
    private var billId: Long = 0
    /**
     * Date the bill had when the screen opened; the offline edit compares it with billDate to
     * choose between updating the entry in place and moving it to another day.
     */
    private var billOldDate: String? = null
    /**
     * 1 is income, 2 is expense. resetLabel sets it, and it picks which totals appendMonthBillDate
     * changes and which type the request carries.
     */
    var billType = 2
    /**
     * Selected date as yyyy-MM-dd. Its first seven characters give the month key used for the
     * local lists and for chooseMonth in requests.
     */
    var billDate:String? = null
    /**
     * Cleared by the first keypad press in edit mode so the prefilled amount is replaced instead
     * of extended; one flag is shared by all digit and dot keys.
     */
    private var isFirstEdit = true//第一次编辑
    internal var editLabel = ""//标签名
    internal var editRemark = ""//备注
    private val mIndicators = ArrayList<ImageView>()
    /**
     * Index 0 is the idle indicator dot and index 1 the dot of the page in view, as initIndicator
     * uses them.
     */
    private val mIndicatorRes = intArrayOf(R.drawable.indicator_normal, R.drawable.indicator_selected)

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_new_appemd_bill
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this,rl_title)
        iv_back.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            finish()
        }
    })

        // Reads the launch extras. A missing billType falls back to 2 (expense), a missing
        // dailyBillId to -1 (add mode) and a missing billId to 0.
        if(intent!=null){
        accountType = intent.getStringExtra("accountType")
        // setAccountTypeIcon reads accountType, so it has to follow the assignment above.
        setAccountTypeIcon()
        tv_select_accout.text = accountType
        billType = intent.getIntExtra("billType", 2)
        val c = intent.getStringExtra("chooseMonth")
        if (c != null) {
            chooseMonth = c
        }
        dailyBillId = intent.getLongExtra("dailyBillId", -1)
        billId = intent.getLongExtra("billId", 0)
        billOldDate = intent.getStringExtra("billDate")
        billDate = intent.getStringExtra("billDate")
        // Edit mode hides the book selector, its icon and tv_recap, so an edited bill stays in its
        // book and only the finish key can save it.
        if (dailyBillId != (-1).toLong()) {
            tv_select_accout.visibility = View.GONE
            iv_account_type.visibility = View.GONE
            tv_recap.visibility = View.GONE
        }
    }
        // The adapter must exist before resetLabel runs, because resetLabel calls setNewInstance
        // on it through !!.
        mYDBillLabelAdapter = YDBillLabelAdapter(this)
        // Two rows scrolled horizontally; initIndicator assumes 8 labels per page when it counts
        // pages and tracks the visible one.
        val scrollerLayoutManager = GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false)
        ry_bill?.let {
            it.layoutManager = scrollerLayoutManager
            // 按页吸附滑动
            val pagerSnapHelper = GridPagerSnapHelper(4, 2)
            pagerSnapHelper.attachToRecyclerView(it)
            it.adapter = mYDBillLabelAdapter
        }
        tv_bill_amount.text = "0"
        // In add mode this also sets today's date, clears remark and tag and selects the first
        // category; in edit mode only the label list and the tab styling change.
        resetLabel(billType)
        // After resetLabel, so the page count sees the loaded labels.
        initIndicator()

        // Choosing a category shows its selected icon and name and resets the amount to 0, which
        // drops any pending expression.
        mYDBillLabelAdapter!!.setOnItemClickListener(object : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The position indexes billLabels, which resetLabel keeps identical to the adapter
            // data.
            iv_bill_label.setImageResource(billLabels[position].billIconSelect)
            tv_bill_name.text = billLabels[position].billName
            tv_bill_amount.text = "0"
        }
    })

        // Add mode formats today as yyyy-MM-dd for both the label and billDate. Edit mode instead
        // shows the date, remark, tag, amount and category passed in the intent.
        if (dailyBillId == (-1).toLong()) {
        val calendar = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd")
        tv_time.text = format.format(calendar.time)
        billDate = format.format(calendar.time)
    } else {//跳转编辑
        tv_time.text = billDate
        // remarks and tagName are required extras in edit mode; the !! throws if either is
        // missing. The remark line shows the tag directly followed by the remark text.
        editRemark = intent.getStringExtra("remarks")!!
        editLabel = intent.getStringExtra("tagName")!!
        tv_remark.text = editLabel + editRemark
        // An absent or empty amount extra leaves the amount at 0.
        val tName = intent.getStringExtra("billAmount")
        if (tName != null && tName.isNotEmpty()) {
            tv_bill_amount.text = tName
        }
        val bName = intent.getStringExtra("billName")
        if (bName != null && bName.isNotEmpty()) {
            tv_bill_name.text = bName
            // The icon is looked up by category name through BillUtils.getLabelIcon, since edit
            // mode does not select an item in the label grid.
            iv_bill_label.setImageResource(BillUtils.getLabelIcon(bName!!))
        }

        // Only the tab matching the bill's own type stays visible, so an edited bill cannot be
        // switched between income and expense.
        if (billType == 1) {
            ll_expend.visibility = View.GONE
        } else {
            ll_income.visibility = View.GONE
        }
    }

        // Each tab logs an analytics event and reloads the labels for its type through resetLabel.
        ll_expend.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            MobclickAgent.onEvent(this@NewAppendBillActivityYD, "expend")
            resetLabel(2)
        }
    })

        ll_income.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            MobclickAgent.onEvent(this@NewAppendBillActivityYD, "income")
            resetLabel(1)
        }
    })
        initCalculation()
    }
    /**
     * Maps a book name to its number, 1 to 6, with any other name giving 1; booksType applies the
     * same mapping to the accountType field.
     */
    fun getBooksTypetext(accountType: String): Int {
        when (accountType) {
            "标准账本" -> return 1
            "日常账本" -> return 2
            "宠物账本" -> return 3
            "生意账本" -> return 4
            "家庭账本" -> return 5
            "理财账本" -> return 6
        }
        return 1
    }


    private fun initCalculation() {
        // The book selector, date and remark taps go to handler objects built with this activity.
        // tv_recap saves with flag 1, which keeps the screen open for another entry.
        RxUtils.doubleClick(tv_select_accout, AccountSelectEvent(this))
        RxUtils.doubleClick(tv_time, TimeSelectEvent(this))
        RxUtils.doubleClick(ly_remark, RemarkEvent(this))
        RxUtils.doubleClick(tv_recap, object : RxUtils.OnEvent {
        override fun onEventClick() {
            toFinish(1)
        }
    })
        initCalculationAction()//计算器事件处理
    }

    /**
     * Wires the keypad. The digit handlers differ only in their digit: in edit mode the first
     * press empties the prefilled amount before appending, so typing replaces the old value; after
     * that, and always in add mode, the digit goes straight through appendNumber.
     */
    private fun initCalculationAction() {
        tv_0.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("0")
                } else {
                    appendNumber("0")
                }
            } else {
                appendNumber("0")
            }
        }
    })

        tv_1.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("1")
                } else {
                    appendNumber("1")
                }
            } else {
                appendNumber("1")
            }
        }
    })

        tv_2.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("2")
                } else {
                    appendNumber("2")
                }
            } else {
                appendNumber("2")
            }
        }
    })

        tv_3.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("3")
                } else {
                    appendNumber("3")
                }
            } else {
                appendNumber("3")
            }
        }
    })

        tv_4.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("4")
                } else {
                    appendNumber("4")
                }
            } else {
                appendNumber("4")
            }
        }
    })

        tv_5.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("5")
                } else {
                    appendNumber("5")
                }
            } else {
                appendNumber("5")
            }
        }
    })

        tv_6.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("6")
                } else {
                    appendNumber("6")
                }
            } else {
                appendNumber("6")
            }
        }
    })

        tv_7.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("7")
                } else {
                    appendNumber("7")
                }
            } else {
                appendNumber("7")
            }
        }
    })

        tv_8.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("8")
                } else {
                    appendNumber("8")
                }
            } else {
                appendNumber("8")
            }
        }
    })

        tv_9.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = ""
                    appendNumber("9")
                } else {
                    appendNumber("9")
                }
            } else {
                appendNumber("9")
            }
        }
    })

        // In edit mode the first dot resets the amount to 0, so dotInput produces 0. rather than
        // adding a point to the old amount.
        tv_dot.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (dailyBillId != (-1).toLong()) {
                if (isFirstEdit) {
                    isFirstEdit = false
                    tv_bill_amount.text = "0"
                    dotInput()
                } else {
                    dotInput()
                }
            } else {
                dotInput()
            }
        }
    })

        // Plus key. A trailing - is swapped for +, and a trailing + is left alone. Otherwise, if
        // the text already holds an operator after any leading minus, that expression is evaluated
        // first, so 12+3 followed by + becomes 15.00+. The finish key then reads = so its next tap
        // evaluates.
        tv_plus.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val s = tv_bill_amount.text.toString()
            val lastSymbol = s.substring(s.length - 1, s.length)
            if (lastSymbol == "-") {
                val lastNumber = s.substring(0, s.length - 1)
                tv_bill_amount.text = lastNumber + "+"
            } else if (lastSymbol != "+") {
                // The first character is skipped when it is a minus, because a result such as
                // -8.00 is a negative number, not a pending subtraction.
                val headCheck = if (s.length >= 1) s.substring(0, 1) else ""
                if (headCheck == "-") {
                    val subS = s.substring(1, s.length)
                    if (subS.contains("-") || subS.contains("+")) {
                        //开始计算
                        calculateNumber()
                    }
                } else {
                    if (s.contains("-") || s.contains("+")) {
                        //开始计算
                        calculateNumber()
                    }
                }
                // The text is read again because calculateNumber may just have replaced it with
                // the evaluated result.
                tv_bill_amount.text = tv_bill_amount.text.toString() + "+"
            }
            tv_finish.text = "="
        }
    })

        // Minus key, the mirror of the plus key: a trailing + is swapped for -, a trailing - is
        // kept, and otherwise any pending expression is evaluated before - is appended. Example:
        // 20-5 followed by - gives 15.00-.
        tv_minus.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val s = tv_bill_amount.text.toString()
            val lastSymbol = s.substring(s.length - 1, s.length)
            if (lastSymbol != "-") {
                if (lastSymbol == "+") {
                    val lastNumber = s.substring(0, s.length - 1)
                    tv_bill_amount.text = lastNumber + "-"
                } else {
                    val headCheck = if (s.length >= 1) s.substring(0, 1) else ""
                    if (headCheck == "-") {
                        val subS = s.substring(1, s.length)
                        if (subS.contains("-") || subS.contains("+")) {
                            //开始计算
                            calculateNumber()
                        }
                    } else {
                        if (s.contains("-") || s.contains("+")) {
                            //开始计算
                            calculateNumber()
                        }
                    }
                    tv_bill_amount.text = tv_bill_amount.text.toString() + "-"
                }
            }
            tv_finish.text = "="
        }
    })

        // The finish key doubles as =. While it reads =, a tap evaluates the expression and
        // switches the key back to 完成; a tap on 完成 saves with flag 2, which closes the screen.
        tv_finish.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (tv_finish.text == "=") {
                calculateNumber()
                tv_finish.text = "完成"
            } else {
                toFinish(2)
            }
        }
    })

        // Backspace. Removes the last character without ever leaving the amount empty: a lone 0
        // stays, and removing the only other character gives 0. Example: 12+ becomes 12, and since
        // no operator is left the finish key reads 完成 again.
        rl_clear.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val s = tv_bill_amount.text.toString()
            if (s.length == 1 && s == "0") {
                tv_bill_amount.text = "0"
            } else {
                val lastRemoveNumber = s.substring(0, s.length - 1)
                if (lastRemoveNumber.length == 0) {
                    tv_bill_amount.text = "0"
                } else {
                    tv_bill_amount.text = lastRemoveNumber
                }
            }

            if (!tv_bill_amount.text.toString().contains("+") && !tv_bill_amount.text.toString().contains("-")) {//不包含+/-
                tv_finish.text = "完成"
            }

            // Texts longer than 19 characters switch to a smaller font; appendNumber applies the
            // same threshold.
            if (tv_bill_amount.text.length > 19) {
                tv_bill_amount.textSize = 15f
            } else {
                tv_bill_amount.textSize = 18f
            }
        }
    })

    }

    /**
     * Book number sent in requests and used as the key of local month records, mapped from
     * accountType the same way as getBooksTypetext.
     */
    private val booksType: Int
        private get() {
            when (accountType) {
                "标准账本" -> return 1
                "日常账本" -> return 2
                "宠物账本" -> return 3
                "生意账本" -> return 4
                "家庭账本" -> return 5
                "理财账本" -> return 6
            }
            return 1
        }

    /**
     * flag 2 saves and closes. flag 1 saves and resets the form for another entry. Amounts that
     * equal zero in one of the listed spellings, or that contain "-" (a negative result or a
     * pending subtraction) or "+" (a pending sum), are refused.
     */
    private fun toFinish(flag: Int) {
        // Logged on every attempt, including attempts refused by the check below.
        MobclickAgent.onEvent(this, "appendBill")
        // Amounts with a pending operator are refused rather than evaluated, so the user has to
        // tap = first.
        if (tv_bill_amount.text == "0" || tv_bill_amount.text == "0.0" || tv_bill_amount.text == "0.00" || tv_bill_amount.text == "0." || tv_bill_amount.text.contains("-") || tv_bill_amount.text.contains("+")) {//金额不大于零
            showLongToast("输入金额必须大于0~")
            return
        }
        // Signed-in users save through the server; otherwise the bill is written into the local
        // month list read from BillUtils.
        if (isLogin()) {
            if (dailyBillId == (-1).toLong()) {
                if (isInternetAvailable()) {
                    // The progress dialog shown here is closed by createBill when its request
                    // ends, whatever the outcome.
                    showProgressDialog(R.string.loaing)
                    val yDSingleBillBean =
                        YDSingleBillBean()
                    val amount: String = tv_bill_amount.text.toString()
                    yDSingleBillBean.billAmount = BigDecimal(amount)
                    yDSingleBillBean.billDate = billDate
                    val name = tv_bill_name.text.toString()
                    yDSingleBillBean.billName = name.trim()
                    yDSingleBillBean.billType = billType
                    yDSingleBillBean.booksType = booksType
                    yDSingleBillBean.remarks = editRemark
                    yDSingleBillBean.tagName = editLabel
                    createBill(yDSingleBillBean, flag)
                } else {
                    showLongToast("网络连接失败")
                }
            } else {
                // Edit mode sends the same fields plus the entry id and the month key through
                // editBill.
                if (isInternetAvailable()) {
                    showProgressDialog(R.string.loaing)
                    val yDSingleBillBean =
                        YDSingleBillBean()
                    val amount: String = tv_bill_amount.text.toString()
                    yDSingleBillBean.billAmount = BigDecimal(amount)
                    yDSingleBillBean.billDate = billDate
                    val name = tv_bill_name.text.toString()
                    yDSingleBillBean.billName = name.trim()
                    yDSingleBillBean.billType = billType
                    yDSingleBillBean.booksType = booksType
                    yDSingleBillBean.remarks = editRemark
                    yDSingleBillBean.tagName = editLabel
                    yDSingleBillBean.id = billId
                    // chooseMonth is set only when a date exists; the first seven characters of
                    // yyyy-MM-dd are yyyy-MM.
                    if (billDate != null && billDate!!.isNotEmpty()) {
                        yDSingleBillBean.chooseMonth = billDate!!.substring(0, 7)
                    }
                    editBill(yDSingleBillBean, flag)
                } else {
                    showLongToast("网络连接失败")
                }
            }
        } else {
            //未登录
            val bills = BillUtils.getBillList()
            // Month key of the selected date; local month records are matched on it together with
            // booksType.
            val date = this.billDate!!.trim { it <= ' ' }.substring(0, 7)
            // Adding offline: the bill goes into this book's record for the month, and a new month
            // record is made when none exists.
            if (dailyBillId == (-1).toLong()) {//不是修改
                var monthBill: YDHomeBillBean? = null
                var b = false
                val bills1 = bills ?: ArrayList()
                for (i in bills1.indices) {
                    val bill = bills1[i]
                    // Each matching month record receives the bill through appendMonthBillDate,
                    // which updates its totals and day list in place.
                    if (bill.date == date && bill.billType == booksType) {//当月账单存在时开始编辑追加月账单
                        b = true
                        monthBill = bill.JZHomeBillBean
                        appendMonthBillDate(monthBill!!)
                    }
                }
                // The new month record starts from a fresh YDHomeBillBean, so appendMonthBillDate
                // builds its totals and first day from that bean's values.
                if (!b) {//新增一个月账单
                    val newBill = LocalBillInfo()
                    newBill.date = date
                    newBill.billType = booksType
                    val jzHomeBillBean = YDHomeBillBean()
                    appendMonthBillDate(jzHomeBillBean)
                    newBill.JZHomeBillBean = jzHomeBillBean
                    // The new month goes in front of the first record for which compareDate1
                    // returns true, or at the end when none does.
                    if (bills1.size > 0) {
                        var index = 0
                        var isCompare = false
                        for (i in bills1.indices) {
                            val jzBillBean1 = bills1[i]
                            if (compareDate1(date, jzBillBean1.date)) {
                                isCompare = true
                                index = i
                                break
                            }
                        }
                        if (isCompare) {
                            bills1.add(index, newBill)
                        } else {
                            bills1.add(newBill)
                        }
                    } else {
                        bills1.add(newBill)
                    }
                }

                // The list is saved once, after the add, for both the existing-month and the
                // new-month case.
                BillUtils.setBillList(bills1)

                // flag 2 closes the screen; flag 1 clears the form for the next bill.
                if (flag == 2) {
                    finish()
                } else {
                    // appendMonthBillDate has set dailyBillId to the day just written, so it is
                    // put back to -1; otherwise the next save would take the edit path.
                    dailyBillId = -1
                    tv_remark.text = ""
                    editLabel = ""
                    editRemark = ""
                    val calendar = Calendar.getInstance()
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    tv_time.text = format.format(calendar.time)
                    billDate = format.format(calendar.time)
                    iv_bill_label.setImageResource(billLabels[0].billIconSelect)
                    tv_bill_name.text = billLabels[0].billName
                    tv_bill_amount.text = "0"
                }
            } else {
                // Editing offline: find the month record by chooseMonth and book, then the day by
                // dailyBillId, then the entry by billId. The labelled break leaves all three loops
                // once the entry is handled, and isTrue keeps any later match from being
                // processed.
                if (bills != null) {
                    var isTrue = false
                    var isTarget = false
                    val bills2 = BillUtils.getBillList()
                    if (bills2 != null) {
                        out@ for (i in bills2.indices) {
                            val bill = bills2[i]

                            if (chooseMonth == bill.date && !isTrue && bill.billType == booksType) {//获取修改的账单所在月份
                                val dayBillBean = bill.JZHomeBillBean
                                val dailyBillDetailList = dayBillBean!!.dailyBillDetailList

                                bill.billType = booksType
                                // The day list and each day's entry list are expected to be
                                // non-null here; the !! throws otherwise.
                                for (j in dailyBillDetailList!!.indices) {
                                    val dailyBillDetail = dailyBillDetailList[j]
                                    if (dailyBillDetail.id == dailyBillId && !isTrue) {//获取目的账单父类天账单
                                        val userAccountBooks = dailyBillDetail.userAccountBooks!!
                                        Log.v("修改成功0", userAccountBooks.size.toString())
                                        for (k in userAccountBooks.indices) {
                                            val accountBook = userAccountBooks[k]

                                            if (accountBook.id == billId && !isTrue) {//获取目标账单
                                                // Same date: the entry is updated in place and the
                                                // day and month totals swap the old amount for the
                                                // new one. Example: a day expense of 50 holding an
                                                // entry of 20, edited to 35, becomes 50 - 20 + 35 =
                                                // 65.
                                                if (billOldDate == billDate) {//日期未修改
                                                    // BigDecimal keeps the typed scale in toString, so
                                                    // 12.50 stays 12.50.
                                                    val amount = BigDecimal(tv_bill_amount.text.toString()).toString()

                                                    // The totals to change are chosen by the type name
                                                    // stored on the entry, 收入 for income and anything
                                                    // else for expense.
                                                    if (accountBook.billTypeName == "收入") {
                                                        val count = BigDecimal(dailyBillDetail.incomeAmount).subtract(
                                                            BigDecimal(accountBook.billAmount)
                                                        ).add(BigDecimal(amount)).toString()
                                                        dailyBillDetail.incomeAmount = count

                                                        val count2 = BigDecimal(dayBillBean.totalIncomeAmount).subtract(
                                                            BigDecimal(accountBook.billAmount)
                                                        ).add(BigDecimal(amount)).toString()
                                                        dayBillBean.totalIncomeAmount = count2
                                                    } else {
                                                        val count = BigDecimal(dailyBillDetail.expenditureAmount).subtract(
                                                            BigDecimal(accountBook.billAmount)
                                                        ).add(BigDecimal(amount)).toString()
                                                        dailyBillDetail.expenditureAmount = count

                                                        val count2 =
                                                            BigDecimal(dayBillBean.totalExpenditureAmount).subtract(
                                                                BigDecimal(accountBook.billAmount)
                                                            ).add(BigDecimal(amount))
                                                                .toString()
                                                        dayBillBean.totalExpenditureAmount = count2

                                                    }
                                                    // The entry takes every edited field from the
                                                    // screen, including the current book number.
                                                    accountBook.billAmount =
                                                        BigDecimal(tv_bill_amount.text.toString()).toString()
                                                    accountBook.billDate = billDate as String
                                                    accountBook.billName =
                                                        tv_bill_name.text.toString().trim { it <= ' ' }
                                                    accountBook.billType = billType
                                                    accountBook.remarks = editRemark
                                                    accountBook.tagName = editLabel
                                                    accountBook.booksType = booksType
                                                    Log.v("修改成功", userAccountBooks.size.toString())

                                                } else {//别的某一天
                                                    // Date changed: the old amount comes off the day and
                                                    // month totals, the entry is removed, and isTarget
                                                    // makes the code below add it again under the new
                                                    // date.
                                                    if (accountBook.billTypeName == "收入") {
                                                        val count = BigDecimal(dailyBillDetail.incomeAmount).subtract(
                                                            BigDecimal(accountBook.billAmount)
                                                        ).toString()
                                                        dailyBillDetail.incomeAmount = count

                                                        val count2 = BigDecimal(dayBillBean.totalIncomeAmount).subtract(
                                                            BigDecimal(accountBook.billAmount)
                                                        ).toString()
                                                        dayBillBean.totalIncomeAmount = count2
                                                    } else {
                                                        val count = BigDecimal(dailyBillDetail.expenditureAmount).subtract(
                                                            BigDecimal(accountBook.billAmount)
                                                        ).toString()
                                                        dailyBillDetail.expenditureAmount = count

                                                        val count2 =
                                                            BigDecimal(dayBillBean.totalExpenditureAmount).subtract(
                                                                BigDecimal(accountBook.billAmount)
                                                            ).toString()
                                                        dayBillBean.totalExpenditureAmount = count2
                                                    }

                                                    userAccountBooks.remove(accountBook)
                                                    // A day left without bills goes, as a delete does.
                                                    if (userAccountBooks.isEmpty()) {
                                                        dailyBillDetailList.remove(dailyBillDetail)
                                                    }
                                                    isTarget = true
                                                }
                                                isTrue = true
                                                break@out
                                            }
                                        }
                                        if (isTarget && bill == null) {
                                            isTrue = true
                                            break@out
                                        }
                                    }
                                }
                            }
                        }

                        // Re-adds the moved bill under billDate in this book's record for the new
                        // month, creating that record when it does not exist; appendMonthBillDate
                        // takes the current amount, category, remark and billType from the screen.
                        if (isTarget) {//账单日期已改，追加到新日期
                            var target = false
                            for (i in bills2.indices) {
                                val monthBill = bills2[i]
                                if (monthBill.date == date && monthBill.billType == booksType) {//当月账单已经存在
                                    target = true
                                    val editBill = monthBill.JZHomeBillBean
                                    appendMonthBillDate(editBill!!)
                                }
                            }

                            if (!target) {
                                val newBill = LocalBillInfo()
                                newBill.date = date
                                newBill.billType = booksType
                                val billBean = YDHomeBillBean()
                                appendMonthBillDate(billBean)
                                newBill.JZHomeBillBean = billBean
                                if (bills2.size > 0) {
                                    var index = 0
                                    var isCompare = false
                                    for (i in bills2.indices) {
                                        val jzBillBean = bills2[i]
                                        if (compareDate1(date, jzBillBean.date)) {
                                            isCompare = true
                                            index = i
                                            break
                                        }
                                    }
                                    if (isCompare) {
                                        bills2.add(index, newBill)
                                    } else {
                                        bills2.add(newBill)
                                    }
                                } else {
                                    bills2.add(newBill)
                                }
                            }
                        }

                        // Drops the first month record whose day list is empty, which the move
                        // above can leave behind. The loop stops right after the removal, because
                        // the for-each iterator must not be used again once the list has changed.
                        for (bill in bills2) {
                            if (bill.JZHomeBillBean!!.dailyBillDetailList == null) {
                                continue
                            }
                            if (bill.JZHomeBillBean!!.dailyBillDetailList!!.size <= 0) {//天账单为空时删除月账单
                                bills2.remove(bill)
                                break
                            }
                        }

                        BillUtils.setBillList(bills2)

                        // flag 2 hands the edited bill back to the caller under singleBillBean
                        // with result code 100, the same result the online edit sets.
                        if (flag == 2) {

                            val yDSingleBillBean =
                                YDSingleBillBean()
                            val amount: String = tv_bill_amount.text.toString()
                            yDSingleBillBean.billAmount = BigDecimal(amount)
                            yDSingleBillBean.billDate = billDate
                            val name = tv_bill_name.text.toString()
                            yDSingleBillBean.billName = name.trim()
                            yDSingleBillBean.billType = billType
                            yDSingleBillBean.remarks = editRemark
                            yDSingleBillBean.tagName = editLabel
                            yDSingleBillBean.id = billId
                            if (billDate != null && billDate!!.isNotEmpty()) {
                                yDSingleBillBean.chooseMonth = billDate!!.substring(0, 7)
                            }
                            yDSingleBillBean.dailyBillId = dailyBillId
                            yDSingleBillBean.booksType = booksType
                            showLongToast("修改成功")
                            intent.putExtra("singleBillBean", yDSingleBillBean)
                            setResult(100, intent)
                            finish()
                        } else {
                            // flag 1 clears remark, date, category and amount for the next entry.
                            tv_remark.text = ""

                            val calendar = Calendar.getInstance()
                            val format = SimpleDateFormat("yyyy-MM-dd")
                            tv_time.text = format.format(calendar.time)
                            billDate = format.format(calendar.time)
                            iv_bill_label.setImageResource(billLabels[0].billIconSelect)
                            tv_bill_name.text = billLabels[0].billName
                            tv_bill_amount.text = "0"
                        }
                    }
                }
            }
        }

        // Remembers a non-empty tag through BillUtils.setBillLabel. This runs on every path past
        // the amount check, and for signed-in users it runs as soon as the request starts, before
        // the server answers.
        if (editLabel!!.isNotEmpty()) {//保存记忆标签
            BillUtils.setBillLabel(editLabel!!)
        }
    }

    /**
     * Adds a decimal point to the operand being typed, at most one per operand. A lone 0 becomes
     * 0.; an operand still empty after an operator gets 0., so 12+ becomes 12+0.; 1.5+2 becomes
     * 1.5+2.; text that already has a point and no operator, such as 1.5, is left unchanged.
     */
    fun dotInput() {
        val s = tv_bill_amount.text.toString()
        if (s == "0") {
            tv_bill_amount.text = "0."
        } else {
            // When a point is present somewhere, only the part after the last operator is checked,
            // so a point in the first operand does not block one in the second. A leading minus
            // splits off as an empty first part and does no harm, since only the last part is
            // read.
            if (s.contains(".")) {//存在小数
                if (s.contains("+")) {//尾标加数
                    val str = s.split("+")
                    if (!str[str.size - 1].contains(".")) {
                        if (str[str.size - 1] == "") {
                            tv_bill_amount.text = "${s}0."
                        } else {
                            tv_bill_amount.text = "$s."
                        }
                    }
                } else if (s.contains("-")) {
                    val str = s.split("-")
                    if (!str[str.size - 1].contains(".")) {
                        if (str[str.size - 1] == "") {
                            tv_bill_amount.text = "${s}0."
                        } else {
                            tv_bill_amount.text = "$s."
                        }
                    }
                }
            } else {//不存在小数
                if (s.contains("+")) {//尾标加数
                    val str = s.split("+")
                    if (!str[str.size - 1].contains(".")) {
                        if (str[str.size - 1] == "") {
                            tv_bill_amount.text = "${s}0."
                        } else {
                            tv_bill_amount.text = "$s."
                        }
                    }
                } else if (s.contains("-")) {
                    val str = s.split("-")
                    if (!str[str.size - 1].contains(".")) {
                        if (str[str.size - 1] == "") {
                            tv_bill_amount.text = "${s}0."
                        } else {
                            tv_bill_amount.text = "$s."
                        }
                    }
                } else {
                    tv_bill_amount.text = "$s."
                }
            }
        }
    }

    /**
     * Switches between income (1) and expense (2) and loads the label set for the current book. An
     * unrecognised book keeps the previous labels. In add mode it also resets date, remark, label
     * and amount and selects the first label. In edit mode the loaded values are kept.
     */
    fun resetLabel(type: Int) {
        billType = type
        when (accountType) {
            "标准账本" -> {
                billLabels = if (billType == 2) {
                    BillUtils.getStandBillLabels()
                } else {
                    BillUtils.getStandBillLabels2()
                }
            }
            "日常账本" -> {
                billLabels = if (billType == 2) {
                    BillUtils.getDailyBillLabels()
                } else {
                    BillUtils.getDailyBillLabels2()
                }
            }
            "宠物账本" -> {
                billLabels = if (billType == 2) {
                    BillUtils.getPetBillLabels()
                } else {
                    BillUtils.getPetBillLabels2()
                }
            }
            "生意账本" -> {
                billLabels = if (billType == 2) {
                    BillUtils.getBusinessBillLabels()
                } else {
                    BillUtils.getBusinessBillLabels2()
                }
            }
            "家庭账本" -> {
                billLabels = if (billType == 2) {
                    BillUtils.getFamilyBillLabels()
                } else {
                    BillUtils.getFamilyBillLabels2()
                }
            }
            "理财账本" -> {
                billLabels = if (billType == 2) {
                    BillUtils.getFinancialBillLabels()
                } else {
                    BillUtils.getFinancialBillLabels2()
                }
            }
        }
        // Replaces the adapter data with the new list so grid positions keep matching billLabels
        // indexes in the click handler.
        mYDBillLabelAdapter!!.setNewInstance(billLabels)
        if (dailyBillId == (-1).toLong()) {
            tv_remark.text = ""
            editLabel = ""
            editRemark = ""
            val calendar = Calendar.getInstance()
            val format = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = format.format(calendar.time)
            billDate = format.format(calendar.time)
            // Index 0 is read, so the loaded label set must hold at least one label.
            iv_bill_label.setImageResource(billLabels[0].billIconSelect)
            tv_bill_name.text = billLabels[0].billName
            tv_bill_amount.text = "0"
        }
        // Tab styling: the active side gets bold text, the accent colour and an accent underline;
        // the other side gets grey text and a white underline.
        if (type == 1) {
            tv_expend.setTypeface(Typeface.DEFAULT)
            tv_income.setTypeface(Typeface.DEFAULT_BOLD)
            tv_income.setTextColor(resources.getColor(R.color.colorAccent))
            tv_expend.setTextColor(resources.getColor(R.color.color_999999))
            view_income.setBackgroundColor(resources.getColor(R.color.colorAccent))
            view_expend.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        } else {
            tv_expend.setTypeface(Typeface.DEFAULT_BOLD)
            tv_income.setTypeface(Typeface.DEFAULT)
            tv_income.setTextColor(resources.getColor(R.color.color_999999))
            tv_expend.setTextColor(resources.getColor(R.color.colorAccent))
            view_income.setBackgroundColor(resources.getColor(R.color.color_ffffff))
            view_expend.setBackgroundColor(resources.getColor(R.color.colorAccent))
        }

    }

    /**
     * Builds one dot per page of 8 labels and highlights the dot of the page in view as the grid
     * scrolls. The page count is fixed by the label set present when this runs.
     */
    private fun initIndicator() {
        ly_indicator_container!!.removeAllViews()
        mIndicators.clear()

        ry_bill!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {


        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // GridLayoutManager extends LinearLayoutManager, so the cast holds for the grid set up
            // in initView.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val itemCount = layoutManager!!.itemCount
            val lastItemPosition = layoutManager.findLastVisibleItemPosition()
            for (i in 0 until mIndicators.size) {
                // Page i covers positions i*8 through (i+1)*8. Example: with last visible position
                // 11, page 1 (8 to 16) is highlighted and page 0 is not.
                if (i * 8 <= lastItemPosition && lastItemPosition <= (i + 1) * 8) {
                    mIndicators[i].setImageResource(mIndicatorRes[1])
                } else {
                    mIndicators[i].setImageResource(mIndicatorRes[0])
                }
            }
        }
    })
        // Page count rounds up: 16 labels give 2 pages; 10 labels give 10/8 = 1 in integer
        // division, ceil keeps 1, and adding 1 gives 2.
        val page: Int = if (billLabels.size % 8 == 0) {
            billLabels.size / 8
        } else {
            Math.ceil(
                (
                    billLabels.size / 8
                    ).toDouble()
            )
                .toInt() + 1

        }
        for (i in 0 until page) {
            val imageView = ImageView(this)
            imageView.setPadding(6, 0, 6, 0)
            // The first page starts selected, matching the grid's initial scroll position.
            if (i == 0) {
                imageView.setImageResource(mIndicatorRes[1])
            } else {
                imageView.setImageResource(mIndicatorRes[0])
            }
            mIndicators.add(imageView)
            ly_indicator_container.addView(imageView)
        }

    }

    /**
     * Adds the current amount as a new entry to a month record: the month total for billType grows
     * by the amount, then the entry goes into the day whose label matches billDate, or into a new
     * day when none matches. It sets dailyBillId and billId to the ids just written and reads
     * amount, category, remark and tag straight from the screen, so callers must not clear them
     * first.
     */
    fun appendMonthBillDate(bean: YDHomeBillBean) {

        if (billType == 1) {
            val count = BigDecimal(bean.totalIncomeAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
            bean.totalIncomeAmount = count
        } else {
            val count =
                BigDecimal(bean.totalExpenditureAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
            bean.totalExpenditureAmount = count
        }

        val date = this.billDate
        val billDateArray = date!!.split("-")
        // Day label built from the month and day parts of yyyy-MM-dd in the form MM月dd日; days are
        // matched on this label, not on the full date.
        val dailyBillDate1 = billDateArray[1] + "月" + billDateArray[2] + "日"

        val date1 = DateUtil.strToDate(date, "yyyy-MM-dd")
        val c = Calendar.getInstance()
        c.time = date1
        // Weekday name stored on a new day record; the !! requires billDate to parse as
        // yyyy-MM-dd.
        val weekFlag = toWeek(date1!!)

        // A month with no day list yet gets a new list, which is assigned back to the bean below.
        val dailyBillDetailList = bean.dailyBillDetailList ?: ArrayList()
        var isTarget = false
        for (i in dailyBillDetailList.indices) {
            val dailyBillDetail = dailyBillDetailList[i]
            if (dailyBillDate1 == dailyBillDetail.billDate) {//判断天账单

                if (billType == 1) {
                    val count =
                        BigDecimal(dailyBillDetail.incomeAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
                    dailyBillDetail.incomeAmount = count
                } else {
                    val count = BigDecimal(dailyBillDetail.expenditureAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
                    dailyBillDetail.expenditureAmount = count
                }

                // A null entry list is replaced by a new one and stored back on the day.
                val userAccountBooks = dailyBillDetail.userAccountBooks ?: ArrayList()

                val accountBook = YDHomeBillBean.DailyBillDetail.UserAccountBook()
                accountBook.remarks = editRemark
                accountBook.tagName = editLabel
                accountBook.billType = billType
                accountBook.booksType = booksType
                accountBook.billName = tv_bill_name.text.toString().trim()
                // Entry ids come from the current time in milliseconds plus one.
                accountBook.id = System.currentTimeMillis() + 1
                accountBook.dailyBillId = dailyBillDetail.id

                // These assignments point dailyBillId and billId at the new entry; toFinish puts
                // dailyBillId back to -1 after an offline add with flag 1.
                dailyBillId = dailyBillDetail.id
                billId = accountBook.id

                if (billType == 1) {
                    accountBook.billTypeName = "收入"
                } else {
                    accountBook.billTypeName = "支出"
                }
                accountBook.billDate = this.billDate!!

                // The amount is stored as the raw screen text, while the totals above go through
                // BigDecimal.
                accountBook.billAmount = tv_bill_amount.text.toString()
                userAccountBooks.add(accountBook)

                dailyBillDetail.userAccountBooks = userAccountBooks

                bean.dailyBillDetailList = dailyBillDetailList
                isTarget = true
            }
        }
        // No day matched: a fresh DailyBillDetail receives the amount in its total for billType,
        // plus the label, weekday, a time-based id and the new entry.
        if (!isTarget) {
            val dailyBillDetail = YDHomeBillBean.DailyBillDetail()
            if (billType == 1) {
                val count =
                    BigDecimal(dailyBillDetail.incomeAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
                dailyBillDetail.incomeAmount = count
            } else {
                val count =
                    BigDecimal(dailyBillDetail.expenditureAmount).add(BigDecimal(tv_bill_amount.text.toString())).toString()
                dailyBillDetail.expenditureAmount = count
            }
            dailyBillDetail.billDate = dailyBillDate1
            dailyBillDetail.weekFlag = weekFlag
            dailyBillDetail.id = System.currentTimeMillis() + 1
            val userAccountBooks = dailyBillDetail.userAccountBooks ?: ArrayList()

            val accountBook = YDHomeBillBean.DailyBillDetail.UserAccountBook()
            accountBook.remarks = editRemark
            accountBook.tagName = editLabel
            accountBook.billType = billType
            accountBook.billName = tv_bill_name.text.toString().trim()
            if (billType == 1) {
                accountBook.billTypeName = "收入"
            } else {
                accountBook.billTypeName = "支出"
            }
            accountBook.billDate = this.billDate!!
            accountBook.id = System.currentTimeMillis() + 1
            accountBook.dailyBillId = dailyBillDetail.id
            accountBook.booksType = booksType

            billId = accountBook.id
            accountBook.dailyBillId = dailyBillDetail.id
            dailyBillId = dailyBillDetail.id

            accountBook.billAmount = tv_bill_amount.text.toString()
            userAccountBooks.add(accountBook)
            dailyBillDetail.userAccountBooks = userAccountBooks
            // Placement: before the first day whose first entry's date makes compareDate(billDate,
            // thatDate) false, skipping days without entries; when none qualifies, index equals
            // the list size and the new day goes at the end.
            if (dailyBillDetailList.size > 0) {
                var index = 0
                var isCompare = false
                for (dailyBillDetail1 in dailyBillDetailList) {
                    if (dailyBillDetail1.userAccountBooks != null && dailyBillDetail1.userAccountBooks!!.size > 0) {
                        val date1 = dailyBillDetail1.userAccountBooks!!.get(0).billDate
                        if (!compareDate(billDate!!, date1)) {
                            isCompare = true
                            dailyBillDetailList.add(index, dailyBillDetail)
                            break
                        }
                    }
                    index += 1
                }
                if (!isCompare) {
                    dailyBillDetailList.add(index, dailyBillDetail)
                }
            } else {
                dailyBillDetailList.add(dailyBillDetail)
            }
            bean.dailyBillDetailList = dailyBillDetailList
        }
    }


    /**
     * Cancelling both jobs stops a pending request from updating views after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        launch?.cancel()
        launch1?.cancel()
    }

    /**
     * Sends the edited bill on the main dispatcher. The job is kept in launch1 and is cancelled in
     * onDestroy. Code 200 means success. An invalid-token response starts a new
     * login.
     */
    private fun editBill(yDSingleBillBean: YDSingleBillBean, flag: Int) {
        launch1 = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new YDRetrofitClient is built with NEW_URL for each request.
                val yDResponseResult = YDRetrofitClient(NEW_URL).service.putBillDetails(yDSingleBillBean)
                dismissProgressDialog()
                if (yDResponseResult.code == 200) {//记录成功
                    showLongToast("修改成功")
                    if (flag == 2) {
                        // The caller receives the bean that was sent, under singleBillBean, with
                        // result code 100.
                        intent.putExtra("singleBillBean", yDSingleBillBean)
                        setResult(100, intent)
                        finish()
                    } else {
                        tv_remark.text = ""
                        val calendar = Calendar.getInstance()
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        tv_time.text = format.format(calendar.time)
                        billDate = format.format(calendar.time)
                        iv_bill_label.setImageResource(billLabels[0].billIconSelect)
                        tv_bill_name.text = billLabels[0].billName
                        tv_bill_amount.text = "0"
                    }
                } else {
                    // tokenStatusInvalid decides from code and message whether to start a new
                    // login; any other failure shows the server message.
                    if (tokenStatusInvalid(yDResponseResult.code, yDResponseResult.message)) {
                        againLogin(this@NewAppendBillActivityYD)
                    } else {
                        showLongToast(yDResponseResult.message)
                    }
                }

            } catch (e: Exception) {
                // Any failure, including network and parsing errors, dismisses the progress dialog
                // and shows the exception text; the cancel in onDestroy shows nothing.
                dismissProgressDialog()
                if (e !is CancellationException) showLongToast(e.toString())
            }
        }
    }

    /**
     * Sends a new bill on the main dispatcher, keeping the job in launch for onDestroy. On code
     * 200 it posts YDFromLoginMsg(100) on the default EventBus, then closes for flag 2 or clears
     * the form for flag 1; other codes start a new login when the token is invalid or show the
     * server message.
     */
    private fun createBill(yDSingleBillBean: YDSingleBillBean, flag: Int) {
        launch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val yDResponseResult = YDRetrofitClient(NEW_URL).service.saveSingleBill(yDSingleBillBean)
                dismissProgressDialog()
                if (yDResponseResult.code == 200) {//记录成功
                    EventBus.getDefault().post(YDFromLoginMsg(100))

                    if (flag == 2) {
                        finish()
                    } else {
                        // Back to add mode, so the next save also creates a bill.
                        dailyBillId = -1
                        tv_remark.text = ""
                        dailyBillId = -1
                        editLabel = ""
                        editRemark = ""
                        val calendar = Calendar.getInstance()
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        tv_time.text = format.format(calendar.time)
                        billDate = format.format(calendar.time)
                        iv_bill_label.setImageResource(billLabels[0].billIconSelect)
                        tv_bill_name.text = billLabels[0].billName
                        tv_bill_amount.text = "0"
                    }
                } else {
                    if (tokenStatusInvalid(yDResponseResult.code, yDResponseResult.message)) {
                        againLogin(this@NewAppendBillActivityYD)
                    } else {

                        showLongToast(yDResponseResult.message)
                    }
                }

            } catch (e: Exception) {
                // Every failure closes the progress dialog; the toast is skipped only for the
                // cancellation coming from onDestroy.
                dismissProgressDialog()
                if (e !is CancellationException) showLongToast(e.toString())
            }
        }
    }

    /**
     * Parses both strings with the given pattern and returns true when the first is strictly
     * earlier; appendMonthBillDate uses it to place a new day. Text the pattern cannot read throws
     * ParseException.
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-mm-dd")
        return format.parse(nowDate).before(format.parse(compareDate))
    }

    /**
     * Same comparison with the shorter pattern; toFinish uses it to place a new month record.
     */
    fun compareDate1(nowDate: String, compareDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-mm")
        return format.parse(nowDate).before(format.parse(compareDate))
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, which maps to indexes 0..6 of weekDays.
     */
    fun toWeek(date:Date): String {
        val weekDays = arrayListOf<String>("星期日","星期一","星期二","星期三","星期四","星期五","星期六")
        val c = Calendar.getInstance()
        c.time = date
        var week_index = c.get(Calendar.DAY_OF_WEEK)-1
        if(week_index<0){
            week_index = 0
        }
        return weekDays[week_index]
    }

    /**
     * Appends a digit to the operand being typed, allowing up to 8 integer digits and 2 decimals
     * per operand. A lone 0 counts as empty, so 0 then 5 gives 5. A second operand that is just 0
     * has that 0 replaced by a non-zero digit, so 5+0 then 7 gives 5+7, while another 0 is
     * ignored. Digits past a limit are dropped silently: 12.34 then 5 stays 12.34.
     */
    fun appendNumber(number: String) {
        var str  = tv_bill_amount.text.toString()
        if(str == "0"){
            str = ""
        }
        val headCheck = if (str.length >= 1) str.substring(0, 1) else ""

        // A leading minus belongs to a previous result, not to an operator, so it is set aside in
        // subS and put back in front of the rebuilt text.
        if (headCheck == "-") {//检测首位是否负
            val subS = str.substring(1, str.length)
            if (subS.contains("+")) {//负数的尾部数值是否分开存在
                val subStr = subS.split("+")
                // subStr[1] is the operand after the operator; the limits apply to it alone.
                if (subStr[1].contains(".")) {//是否存在小数
                    if (subStr[1].split(".")[1].length < 2) {//保留两位小数
                        tv_bill_amount.text = "-$subS$number"
                    }
                } else {
                    if (subStr[1].length >= 1) {//整数
                        if (subStr[1].substring(0, 1) == "0") {//首位补0取代
                            if (number != "0" && subStr[1].length < 8) {
                                tv_bill_amount.text = "-${subS.substring(0, subS.length - 1)}$number"
                            }
                        } else {
                            if (subStr[1].length < 8) {
                                tv_bill_amount.text = "-$subS$number"
                            }
                        }
                    } else {
                        if (subStr[1].length < 8) {
                            tv_bill_amount.text = "-$subS$number"
                        }
                    }

                }
            } else if (subS.contains("-")) {//负数的尾部数值是否分开存在
                val subStr = subS.split("-")
                if (subStr[1].contains(".")) {
                    if (subStr[1].split(".")[1].length < 2) {//保留两位小数
                        tv_bill_amount.text = "-$subS$number"
                    }
                } else {
                    if (subStr[1].length >= 1) {//整数
                        if (subStr[1].substring(0, 1) == "0") {//首位补0取代
                            if (number != "0" && subStr[1].length < 8) {
                                tv_bill_amount.text = "-${subS.substring(0, subS.length - 1)}$number"
                            }

                        } else {
                            if (subStr[1].length < 8) {
                                tv_bill_amount.text = "-$subS$number"
                            }

                        }
                    } else {
                        if (subStr[1].length < 8) {
                            tv_bill_amount.text = "-$subS$number"
                        }
                    }
                }


            } else {//只存在被减数
                if (subS.contains(".")) {//是否存在小数
                    if (subS.split(".")[1].length < 2) {//保留两位小数
                        tv_bill_amount.text = "-$subS$number"
                    }
                } else {
                    if (subS.length < 8) {
                        tv_bill_amount.text = "-$subS$number"
                    }
                }
            }
        } else {
            // Positive start. The point check on the whole string only picks the branch; the
            // limits then apply to the operand after any operator, or to the whole number when
            // there is none.
            if (str.contains(".")) {//存在小数
                if (str.contains("+")) {//尾小数部标加数
                    val subStr = str.split("+")
                    if (subStr[1].contains(".")) {
                        if (subStr[1].split(".")[1].length < 2) {//保留两位小数
                            tv_bill_amount.text = "$str$number"
                        }
                    } else {
                        if (subStr[1].length >= 1) {//整数
                            if (subStr[1].substring(0, 1) == "0") {//首位补0取代
                                if (number != "0" && subStr[1].length < 8) {
                                    tv_bill_amount.text = "${str.substring(0, str.length - 1)}$number"
                                }

                            } else {
                                if (subStr[1].length < 8) {
                                    tv_bill_amount.text = "$str$number"
                                }

                            }
                        } else {
                            if (subStr[1].length < 8) {
                                tv_bill_amount.text = "$str$number"
                            }
                        }
                    }

                } else if (str.contains("-")) {//尾小数部标减数
                    val subStr = str.split("-")
                    if (subStr[1].contains(".")) {
                        if (subStr[1].split(".")[1].length < 2) {//保留两位小数
                            tv_bill_amount.text = "$str$number"
                        }
                    } else {
                        if (subStr[1].length >= 1) {//整数
                            if (subStr[1].substring(0, 1) == "0") {//首位补0取代
                                if (number != "0" && subStr[1].length < 8) {
                                    tv_bill_amount.text = "${str.substring(0, str.length - 1)}$number"
                                }

                            } else {
                                if (subStr[1].length < 8) {
                                    tv_bill_amount.text = "$str$number"
                                }

                            }
                        } else {
                            if (subStr[1].length < 8) {
                                tv_bill_amount.text = "$str$number"
                            }
                        }
                    }

                } else {//只存在被加数
                    // Only the first operand, already holding a point: digits are accepted while
                    // it has fewer than 2 decimals, so 3.1 can become 3.14 but not 3.145.
                    if (str.split(".")[1].length < 2) {//保留两位小数
                        tv_bill_amount.text = "$str$number"
                    }
                }
            } else {//不存在小数
                if (str.contains("+")) {//尾标加数
                    val subStr = str.split("+")
                    if (subStr[1].length >= 1) {//整数
                        if (subStr[1].substring(0, 1) == "0") {//首位补0取代
                            if (number != "0" && subStr[1].length < 8) {
                                tv_bill_amount.text = "${str.substring(0, str.length - 1)}$number"
                            }

                        } else {
                            if (subStr[1].length < 8) {
                                tv_bill_amount.text = "$str$number"
                            }

                        }
                    } else {
                        if (subStr[1].length < 8) {
                            tv_bill_amount.text = "$str$number"
                        }

                    }
                } else if (str.contains("-")) {//尾标减数
                    val subStr = str.split("-")
                    if (subStr[1].length >= 1) {//整数
                        if (subStr[1].substring(0, 1) == "0") {//首位补0取代
                            if (number != "0" && subStr[1].length < 8) {
                                tv_bill_amount.text = "${str.substring(0, str.length - 1)}$number"
                            }

                        } else {
                            if (subStr[1].length < 8) {
                                tv_bill_amount.text = "$str$number"
                            }

                        }
                    } else {
                        if (subStr[1].length < 8) {
                            tv_bill_amount.text = "$str$number"
                        }

                    }

                } else {//原始数字
                    // Plain number without a point: up to 8 digits, so 12345678 accepts no more.
                    if (str.length < 8) {
                        tv_bill_amount.text = "$str$number"
                    }
                }
            }
        }

        if (tv_bill_amount.text.length > 19) {
            tv_bill_amount.textSize = 15f
        } else {
            tv_bill_amount.textSize = 18f
        }

    }

    /**
     * Evaluates an expression of two operands and one operator, with an optional leading minus on
     * the first, and writes the result with two decimals. An empty operand counts as zero, so 12+
     * gives 12.00. Example: -5-3 sets the minus aside, splits 5-3 into 5 and 3, computes -5 - 3
     * and shows -8.00.
     */
    fun calculateNumber() {
        var result = 0.0
        val s = tv_bill_amount.text.toString()
        val headCheck = if (s.length > 0) s.substring(0, 1) else ""

        if (headCheck == "-") {//检测首位是否负
            val subS = s.substring(1, s.length)
            if (subS.contains("+")) {//负数的尾部数值是否分开存在
                val subStr = subS.split("+")
                val frontNumber = BigDecimal("-0.0")
                val count = if (subStr[0] == "") {
                    frontNumber
                } else {
                    BigDecimal("-" + subStr[0])
                }
                val backNumber = BigDecimal("0.0")
                val countFinish =
                    if (subStr[1] == "") {
                        backNumber
                    } else {
                        BigDecimal(subStr[1])
                    }

                result = count.add(countFinish).toDouble()
            }
            // subS holds the text after the leading minus, so a - found in it is the operator,
            // never the sign.
            if (subS.contains("-")) {//负数的尾部数值是否分开存在
                val subStr = subS.split("-")
                val frontNumber = BigDecimal("-0.0")
                val count = if (subStr[0] == "") {
                    frontNumber
                } else {
                    BigDecimal("-" + subStr[0])
                }
                val backNumber = BigDecimal(0.0)
                val countFinish =
                    if (subStr[1] == "") {
                        backNumber
                    } else {
                        BigDecimal(subStr[1])
                    }
                result = count.subtract(countFinish).toDouble()
            }

        } else {
            if (s.contains("+")) {//尾小数部标加数
                val subStr = s.split("+")
                val frontNumber = BigDecimal("0.0")
                val count = if (subStr[0] == "") {
                    frontNumber
                } else {
                    BigDecimal(subStr[0])
                }
                val backNumber = BigDecimal("0.0")
                val countFinish =
                    if (subStr[1] == "") {
                        backNumber
                    } else {
                        BigDecimal(subStr[1])
                    }
                result = count.add(countFinish).toDouble()
            }
            // Positive first operand: the operator found decides between add and subtract.
            // Example: 12.5+3 gives 15.5, shown as 15.50.
            if (s.contains("-")) {
                val subStr = s.split("-")
                val frontNumber = BigDecimal("0.0")
                val count = if (subStr[0] == "") {
                    frontNumber
                } else {
                    BigDecimal(subStr[0])
                }
                val backNumber = BigDecimal(0.0)
                val countFinish =
                    if (subStr[1] == "") {
                        backNumber
                    } else {
                        BigDecimal(subStr[1])
                    }
                result = count.subtract(countFinish).toDouble()
            }
        }

        // The result passes through a double before rounding half up to 2 places: 0.1+0.2, exactly
        // 0.3 as BigDecimal, becomes the double 0.3 and is then shown as 0.30.
        val bigDecimal = BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP)
        tv_bill_amount.text = bigDecimal.toString()
    }

    /**
     * Shows the icon for the current book; any other name leaves the icon as it is.
     */
    fun setAccountTypeIcon() {
        when (accountType) {
            "标准账本" -> iv_account_type.setImageResource(R.mipmap.icon_account_type_1)
            "日常账本" -> iv_account_type.setImageResource(R.mipmap.icon_account_type_2)
            "宠物账本" -> iv_account_type.setImageResource(R.mipmap.icon_account_type_5)
            "生意账本" -> iv_account_type.setImageResource(R.mipmap.icon_account_type_3)
            "家庭账本" -> iv_account_type.setImageResource(R.mipmap.icon_account_type_4)
            "理财账本" -> iv_account_type.setImageResource(R.mipmap.icon_account_type_6)
        }
    }

    /**
     * Reverse of getBooksTypetext: numbers 1 to 6 give the book names, and any other number gives
     * 标准账本.
     */
    fun getBooksType(maccountType: Int): String {
        when (maccountType) {
            1 -> return "标准账本"
            2 -> return "日常账本"
            3 -> return "宠物账本"
            4 -> return "生意账本"
            5 -> return "家庭账本"
            6 -> return "理财账本"
        }
        return "标准账本"
    }
}
