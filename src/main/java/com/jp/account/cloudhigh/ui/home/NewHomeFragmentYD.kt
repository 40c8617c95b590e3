/*
 * Shows one month's bills for one account book, loaded from the server when logged in or from
 * locally stored bills when not. The month lives in chooseMonth, and the book type is read back
 * from the label text in tv_account_type, so these two pieces of shared state decide every load.
 * The calendar, the pulls on the list, returning screens and EventBus messages all lead to
 * requestData or refreshLocalData, and both end in setListData. setListData flattens days and
 * their entries into dataList, which the adapter shares, and plays a slide-in animation picked by
 * isRefresh and isLoadMore. A login message uploads stored local bills and custom bill types and
 * then reloads from the server. A logout message, or a token reported invalid, clears the list and
 * the stored credentials.
 */
package com.jp.account.cloudhigh.ui.home

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDHomeMonthBillAapter
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.AccountTypeBean
import com.jp.account.cloudhigh.bean.LocalBillInfo
import com.jp.account.cloudhigh.bean.YDAllLocalBillCommitBean
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.bean.YDHomeBillBean
import com.jp.account.cloudhigh.bean.YDUserBeanMsg
import com.jp.account.cloudhigh.dialog.SelectDateDialogYD
import com.jp.account.cloudhigh.dialog.WCAccountTypeListDialogGX
import com.jp.account.cloudhigh.ext.YDUserConfig
import com.jp.account.cloudhigh.ext.checkLogin
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseFragment
import com.jp.account.cloudhigh.ui.home.bill.NewAppendBillActivityYD
import com.jp.account.cloudhigh.ui.home.bill.RRBillActivityYD
import com.jp.account.cloudhigh.ui.home.bill.RRBillDetailsActivityYD
import com.jp.account.cloudhigh.ui.home.out.RROutToActivityYD
import com.jp.account.cloudhigh.ui.mine.MineFragment
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.MmkvUtil
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.SPUtils
import com.jp.account.cloudhigh.util.SharedPreUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_new_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewHomeFragmentYD : YDBaseFragment() {
    /**
     * Built in initView over dataList. initData, setListData and the logout branch of onEvent all
     * dereference it with !!, so they depend on initView having run first.
     */
    private var homeMonthBillAdapter: YDHomeMonthBillAapter? = null

    var mSelectDateDialog: SelectDateDialogYD? = null

    /**
     * Nothing in this class assigns it. onActivityResult only reads it, and closes it when it is
     * non-null after a book change.
     */
    var mWCAccountTypeListDialog: WCAccountTypeListDialogGX? = null

    /**
     * Each network coroutine keeps its Job here so that onDestroyView can cancel it. A field holds
     * only the latest launch, so an earlier job it replaced can no longer be cancelled. launch5
     * and launch6 are never assigned in this class. The per-type uploads in the login handler are
     * not kept in any of these fields.
     */
    private var launch: Job? = null
    private var launch1: Job? = null
    private var launch2: Job? = null
    private var launch3: Job? = null
    private var launch4: Job? = null
    private var launch5: Job? = null
    private var launch6: Job? = null
    private var launch7: Job? = null

    override fun setLayoutResId(): Int = R.layout.fragment_new_home

    /**
     * The order matters here. chooseMonth and the adapter must exist before getData, because
     * requestData reads chooseMonth and setListData uses the adapter with !!.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_top)

        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so a new view can register only after the old one has unregistered.
        EventBus.getDefault().register(this)

        // The yyyy-MM form must match the month parameter sent by requestData and
        // LocalBillInfo.date, which refreshLocalData and the local delete paths compare with ==.
        chooseMonth = SimpleDateFormat("yyyy-MM").format(Date())
        tv_home_date.text = chooseMonth

        calendarView.setOnMonthChangeListener { year, month ->
            tv_home_date.text = "$year.${if (month < 10) "0$month" else month}"
            chooseMonth = "$year-${if (month < 10) "0$month" else month}"

            // A pull on the list slides the month in; any other month change does not.
            if (isLogin()) {
                if (isInternetAvailable()) {
                    showProgressDialog(R.string.loaing)
                    // The pull state is read before requestData starts, because setListData later
                    // reads these flags to choose the animation. Pulling down gives isRefresh true
                    // and pulling up gives isLoadMore true.
                    isRefresh = refresh.isRefreshing
                    isLoadMore = refresh.isLoading
                    requestData()
                } else {
                    showLongToast("网络连接失败")
                }
            } else {
                isRefresh = refresh.isRefreshing
                isLoadMore = refresh.isLoading
                // The local path runs with no network check, because refreshLocalData only reads
                // stored bills.
                refreshLocalData()
            }
        }


        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rv_month_bill.layoutManager = linearLayoutManager
        // The adapter keeps a reference to dataList itself. setListData changes that list in place
        // with clear and add, so notifyDataSetChanged is enough there. The logout branch replaces
        // the list, so it must call setNewInstance.
        homeMonthBillAdapter = YDHomeMonthBillAapter(requireActivity(), dataList)
        rv_month_bill.adapter = homeMonthBillAdapter

        class_header.setEnableLastTime(false)
        // These 100f heights are the normal values. setListData sets both to 0 while a slide-in
        // runs, and its animation listeners restore them to 100f.
        refresh.setHeaderHeight(100f)
        refresh.setFooterHeight(100f)
        refresh.setHeaderMaxDragRate(1.5f)
        refresh.setFooterMaxDragRate(1.5f)
        refresh.setHeaderTriggerRate(1f)
        refresh.setFooterTriggerRate(1f)
        // Pulling down shows the month before, pulling up the month after.
        refresh.setOnRefreshListener { calendarView.scrollToPre() }
        refresh.setOnLoadMoreListener { calendarView.scrollToNext() }

        getData()

        RxUtils.doubleClick(iv_mine, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Forwards the tap to a view with id ll_five in the host activity, so that
                // activity must contain such a view.
                requireActivity().findViewById<View>(R.id.ll_five).performClick()
            }
        })
    }

    /**
     * Used for the first load. When logged out it calls getUserBean rather than reading local
     * bills. getUserBean then calls refreshUI on success, or refreshLocalData if the call throws.
     */
    private fun getData() {
        if (isLogin()) {
            ll_no_login_hint.visibility = View.GONE
            if (isInternetAvailable()) {
                showProgressDialog(R.string.loaing)
                isRefresh = false
                isLoadMore = false
                requestData()
            } else {
                showLongToast("网络连接失败")
            }
        } else {
            getUserBean()
        }
    }

    /**
     * Does the same as getData, except that when logged out it reads local bills directly. It is
     * reached from the tag-2 YDUserBeanMsg and from a successful getUserBean.
     */
    fun refreshUI() {
        if (isLogin()) {
            ll_no_login_hint.visibility = View.GONE
            if (isInternetAvailable()) {
                showProgressDialog(R.string.loaing)
                isRefresh = false
                isLoadMore = false
                requestData()
            } else {
                showLongToast("网络连接失败")
            }
        } else {
            isRefresh = false
            isLoadMore = false
            refreshLocalData()
        }
    }

    /**
     * Scans every stored bill group for the one whose date equals chooseMonth and whose billType
     * equals the label's book number. For example, with the label "宠物账本" it looks for billType 3.
     * If several groups match, each call to setListData rebuilds the list, so the last match is
     * what is shown. When nothing matches, only the visibility changes and dataList keeps its old
     * rows behind the empty view.
     */
    fun refreshLocalData() {
        ll_no_login_hint.visibility = View.VISIBLE
        var isOk = false
        val billList = BillUtils.getBillList()
        if (billList != null) {
            for (bean in billList) {
                if (bean.date == chooseMonth && bean.billType == getBooksTypetext(tv_account_type.text.toString().trim())) {
                    isOk = true
                    // A matching entry must carry a non-null JZHomeBillBean.
                    setListData(bean.JZHomeBillBean!!)
                }
            }
        }
        if (!isOk) {
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
        }

        // The local read finishes at once, so both pull indicators stop here whether or not a
        // match was found.
        refresh.finishLoadMore()
        refresh.finishRefresh()
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: YDUserBeanMsg) {
        // getUserBean posts tag 2 after the server reports that the user is not logged in. The
        // reload then falls into the logged-out branch of refreshUI.
        if (msg.tag == 2) {
            //刷新
            refreshUI()
        }
    }

    /**
     * Tag 1 follows a login and tag -1 follows a logout. setListData and the -1 branch post tag
     * 100 to this same bus, and tag 100 matches neither branch, so those posts come back here
     * without starting another load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: YDFromLoginMsg) {
        if (msg.tag == 1) {
            ll_no_login_hint.visibility = View.GONE
            val billList = BillUtils.getBillList()
            if (billList != null) {
                if (billList.size > 0) {
                    //上传本地数据
                    val bean = YDAllLocalBillCommitBean()
                    bean.userAccountBooks = ArrayList()
                    for (billInfo in billList) {
                        for (accountBook in billInfo.JZHomeBillBean!!.dailyBillDetailList!!) {
                            for (userAccount in accountBook.userAccountBooks!!) {
                                val userAccountBook = YDAllLocalBillCommitBean.UserAccount()
                                // BigDecimal(String) throws NumberFormatException on text that is
                                // not a number, and nothing in this handler catches it.
                                userAccountBook.billAmount = BigDecimal(userAccount.billAmount)
                                userAccountBook.billDate = userAccount.billDate
                                userAccountBook.billName = userAccount.billName
                                userAccountBook.booksType = billInfo.billType
                                userAccountBook.billType = userAccount.billType
                                userAccountBook.remarks = userAccount.remarks
                                userAccountBook.tagName = userAccount.tagName
                                bean.userAccountBooks!!.add(userAccountBook)
                            }
                        }
                    }

                    // When offline, the stored bills stay in place and no reload starts.
                    if (isInternetAvailable()) {
                        showProgressDialog(R.string.loaing)
                        // If the groups hold no entries at all, there is nothing to upload, so the
                        // server list is loaded directly. Otherwise saveLocalBill uploads first
                        // and reloads only after the upload succeeds.
                        if (bean.userAccountBooks != null && bean.userAccountBooks!!.size > 0) {
                            saveLocalBill(bean)
                        } else {
                            isRefresh = false
                            isLoadMore = false
                            requestData()
                        }
                    } else {
                        showLongToast("网络连接失败")
                    }
                } else {
                    isRefresh = false
                    isLoadMore = false
                    requestData()
                }
            } else {
                // When no local bills exist, the login goes straight to a server reload.
                // requestData checks the network itself.
                isRefresh = false
                isLoadMore = false
                requestData()
            }

            // Each stored bill type is uploaded in its own coroutine. Types with booksType 1 are
            // skipped. A failed upload keeps the stored list for the next login and shows a toast.
            val mBillTypes = BillUtils.getBillTypeList()
            // The coroutines below capture and decrement this count. They all run on
            // Dispatchers.Main, so the decrements run one at a time on the main thread.
            var left = mBillTypes.count { it.booksType != 1 }
            if (mBillTypes != null && left > 0) {
                showProgressDialog(R.string.loaing)
                for (c in 0 until mBillTypes.size) {
                    val type = mBillTypes[c]
                    if (type.booksType != 1) {
                        CoroutineScope(Dispatchers.Main).launch{
                            try {
                                YDRetrofitClient(NEW_URL).service.createAccountType(type)
                                // Cleanup waits until every launched upload has succeeded.
                                if (--left == 0) {
                                    MmkvUtil.set("billTypeList", "")
                                    dismissProgressDialog()
                                }

                            } catch (e: Exception) {
                                // A failed upload does not decrement left, so the cleanup above
                                // cannot run during this login.
                                dismissProgressDialog()
                                showLongToast("网络连接失败")
                            }

                        }
                    }
                }
            }

            if (msg.tag == 1) {
                // requestData's coroutine is dispatched to Main rather than run inline. Its body
                // therefore reads this label after this line has run, and the reload above fetches
                // the standard book, number 1.
                tv_account_type.text = "标准账本"
            }
        } else if (msg.tag == -1) {
            ll_no_login_hint.visibility = View.VISIBLE
            // A new list is assigned rather than cleared, so setNewInstance is needed to point the
            // adapter at it.
            dataList = mutableListOf()
            homeMonthBillAdapter!!.setNewInstance(dataList)
            homeMonthBillAdapter!!.notifyDataSetChanged()
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE

            EventBus.getDefault().post(YDFromLoginMsg(100))
            tv_account_type.text = "标准账本"
        }
    }

    /**
     * Uploads the flattened local bills in one request. On code 200 it stores an empty list, which
     * removes the local copies, and then reloads from the server. When the token is invalid it
     * clears the phone, token, user and shared preferences, broadcasts logout (-1) and asks for a
     * new token. If the request throws, only the dialog is dismissed and the local bills stay
     * stored.
     */
    private fun saveLocalBill(commitBean: YDAllLocalBillCommitBean) {
        launch3 = CoroutineScope(Dispatchers.Main).launch {
            try {
                val allBillCommitModel =
                    YDRetrofitClient(NEW_URL).service.postAllLocalBill(
                        commitBean
                    )
                dismissProgressDialog()
                if (allBillCommitModel.code == 200) {
                    showLongToast("本地数据上传成功")
                    val mBillInfoList: MutableList<LocalBillInfo> = mutableListOf()
                    // Storing an empty list only after a 200 response means a failed upload keeps
                    // the bills for a later login.
                    BillUtils.setBillList(mBillInfoList)
                    //请求后台数据
                    isRefresh = false
                    isLoadMore = false
                    requestData()
                } else if (tokenStatusInvalid(allBillCommitModel.code,allBillCommitModel.message)) {
                    MmkvUtil.set("phone", "")
                    SPUtils.getInstance().put("token", "")
                    YDUserConfig.getInstance().JZUserBean = null
                    EventBus.getDefault().post(YDFromLoginMsg(-1))
                    SharedPreUtils.getInstance().clearAllData()
                    showLongToast("登录失效，请重新登录")
                    //重新获取token
                    getUserBean()
                } else {
                    showLongToast(allBillCommitModel.message)
                }
            } catch (e: Exception) {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Dereferences homeMonthBillAdapter with !!, so it must run after initView has built the
     * adapter.
     */
    override fun initData() {
        // With auto load-more off, reaching the end of the list does not jump to the next month.
        // Only an explicit pull-up calls scrollToNext.
        refresh.setEnableAutoLoadMore(false)

        // Day header rows have no userAccountBook and ignore taps. Entry rows open the detail
        // screen with request code 100, so onActivityResult reloads the month when it returns.
        homeMonthBillAdapter!!.setOnItemClickListener { adapter, view, position ->
            val sectionHead = dataList[position]
            if (sectionHead.userAccountBook != null) {
                val details = sectionHead.userAccountBook!!
                val intent = Intent(context, RRBillDetailsActivityYD::class.java)
                intent.putExtra("billId", details.id)
                intent.putExtra("accountType", tv_account_type.text.toString().trim())
                intent.putExtra("dailyBillId", details.dailyBillId)
                intent.putExtra("billTypeName", details.billTypeName)
                intent.putExtra("billName", details.billName)
                intent.putExtra("billAmount", details.billAmount.toString())
                intent.putExtra("billDate", details.billDate)
                intent.putExtra("remarks", details.remarks)
                intent.putExtra("billType", details.billType)
                intent.putExtra("tagName", details.tagName)
                intent.putExtra("chooseMonth", chooseMonth)
                startActivityForResult(intent, 100)
            }
        }

        // On tv_delete, a day header row deletes the whole day and an entry row deletes only that
        // entry. Logged-in users delete on the server, and otherwise the stored local bills are
        // edited.
        homeMonthBillAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            //编辑 删除
            if (view.id == R.id.tv_delete) {
                MobclickAgent.onEvent(activity, "deleteBill")
                val sectionHead = dataList[i]
                if (sectionHead.dailyBillDetail != null) {
                    val dayBillId: Long = sectionHead.dailyBillDetail!!.id
                    if (isLogin()) {
                        deleteDayBill(dayBillId)
                    } else {
                        // Walks the stored groups for chooseMonth until a day with this id is
                        // found. The book type is not compared, and isCan stops the search after
                        // the first hit.
                        var isCan = false
                        val billList = BillUtils.getBillList()
                        if (billList != null) {
                            for (billInfo in billList) {
                                if (chooseMonth == billInfo.date && !isCan) {
                                    val billBean = billInfo.JZHomeBillBean
                                    var billDetails =
                                        billBean!!.dailyBillDetailList
                                    val jdTotalIncomeAmount: String =
                                        billBean.totalIncomeAmount
                                    val jdTotalExpenditureAmount: String =
                                        billBean.totalExpenditureAmount
                                    for (billD in billDetails!!) {
                                        if (billD.id == dayBillId && !isCan) {
                                            isCan = true
                                            val pdIncomeAmount: String =
                                                billD.incomeAmount
                                            val pdExpenditureAmount: String =
                                                billD.expenditureAmount
                                            // The day's totals are subtracted from the month's
                                            // totals. For example, a month income of "500.00"
                                            // minus a day income of "120.50" gives "379.50".
                                            val subtractIncomeAmount = BigDecimal(
                                                jdTotalIncomeAmount
                                            ).subtract(
                                                BigDecimal(
                                                    pdIncomeAmount
                                                )
                                            )
                                            val subtractExpenditureAmount =
                                                BigDecimal(
                                                    jdTotalExpenditureAmount
                                                ).subtract(
                                                    BigDecimal(
                                                        pdExpenditureAmount
                                                    )
                                                )

                                            billBean.totalIncomeAmount =  subtractIncomeAmount.toString()
                                            billBean.totalExpenditureAmount =  subtractExpenditureAmount.toString()
                                            // The break directly after remove leaves the for loop
                                            // before its iterator moves on. Moving on after a
                                            // removal would throw ConcurrentModificationException.
                                            billDetails.remove(billD)

                                            break
                                        }
                                    }
                                }
                            }
                            // The whole list is written back and the view reloaded even when no
                            // day matched.
                            BillUtils.setBillList(billList)
                            isRefresh = false
                            isLoadMore = false
                            refreshLocalData()
                        }
                    }
                } else {
                    //删除账单
                    val details: YDHomeBillBean.DailyBillDetail.UserAccountBook = sectionHead.userAccountBook!!
                    val detailId: Long = details.id
                    val dailyBillId: Long = details.dailyBillId
                    val mBillAmount: String = details.billAmount
                    val billTypeName: String? = details.billTypeName
                    if (isLogin()) {
                        deleteBill(detailId)
                    } else {
                        // Finds the day by dailyBillId and then the entry by its id. The entry's
                        // amount comes off the day's and the month's income when billTypeName is
                        // "收入", and off expenditure otherwise.
                        var isCan = false
                        val billList = BillUtils.getBillList()
                        if (billList != null) {
                            for (billInfo in billList) {
                                if (chooseMonth == billInfo.date && !isCan) {
                                    val billBean = billInfo.JZHomeBillBean
                                    var billDetails =
                                        billBean!!.dailyBillDetailList
                                    for (billD in billDetails!!) {
                                        if (billD.id == dailyBillId && !isCan) {
                                            var billDetailList =
                                                billD.userAccountBooks!!
                                            for (billDetail in billDetailList) {
                                                if (billDetail.id == detailId && !isCan) {
                                                    isCan = true
                                                    val pdIncomeAmount: String =
                                                        billD.incomeAmount
                                                    val pdExpenditureAmount: String =
                                                        billD.expenditureAmount
                                                    val jdTotalIncomeAmount: String =
                                                        billBean.totalIncomeAmount
                                                    val jdTotalExpenditureAmount: String =
                                                        billBean.totalExpenditureAmount
                                                    if (billTypeName == "收入") {
                                                        // For example, if an income entry of 30 sits in a
                                                        // day with income 80 and a month with income 900,
                                                        // the day becomes 50 and the month 870.
                                                        val subtractIncomeAmount =
                                                            BigDecimal(
                                                                pdIncomeAmount
                                                            ).subtract(
                                                                BigDecimal(
                                                                    mBillAmount
                                                                )
                                                            )
                                                        billD.incomeAmount = subtractIncomeAmount.toString()
                                                        val totalIncomeAmount =
                                                            BigDecimal(
                                                                jdTotalIncomeAmount
                                                            ).subtract(
                                                                BigDecimal(
                                                                    mBillAmount
                                                                )
                                                            )
                                                        billBean.totalIncomeAmount = totalIncomeAmount.toString()

                                                    } else {
                                                        val subtractExpenditureAmount =
                                                            BigDecimal(
                                                                pdExpenditureAmount
                                                            ).subtract(
                                                                BigDecimal(
                                                                    mBillAmount
                                                                )
                                                            )
                                                        billD.expenditureAmount = subtractExpenditureAmount.toString()
                                                        val totalExpenditureAmount =
                                                            BigDecimal(
                                                                jdTotalExpenditureAmount
                                                            ).subtract(
                                                                BigDecimal(
                                                                    mBillAmount
                                                                )
                                                            )
                                                        billBean.totalExpenditureAmount = totalExpenditureAmount.toString()
                                                    }
                                                    billDetailList.remove(billDetail)

                                                    break
                                                }
                                            }
                                            // A day left with no entries is removed as well. As
                                            // above, the break follows the removal at once, so the
                                            // iterator never moves on after it.
                                            if (billDetailList.size == 0) {
                                                billDetails.remove(billD)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            BillUtils.setBillList(billList)
                            isRefresh = false
                            isLoadMore = false
                            refreshLocalData()
                        }
                    }
                }
            } else if (view.id == R.id.ll_bill_details) {
                // Sends the same extras as the item click and uses the same request code 100.
                val sectionHead = dataList[i]
                if (sectionHead.userAccountBook != null) {
                    val details = sectionHead.userAccountBook!!
                    val intent = Intent(context, RRBillDetailsActivityYD::class.java)
                    intent.putExtra("billId", details.id)
                    intent.putExtra("accountType", tv_account_type.text.toString().trim())
                    intent.putExtra("dailyBillId", details.dailyBillId)
                    intent.putExtra("billTypeName", details.billTypeName)
                    intent.putExtra("billName", details.billName)
                    intent.putExtra("billAmount", details.billAmount.toString())
                    intent.putExtra("billDate", details.billDate)
                    intent.putExtra("remarks", details.remarks)
                    intent.putExtra("tagName", details.tagName)
                    intent.putExtra("billType", details.billType)
                    intent.putExtra("chooseMonth", chooseMonth)
                    startActivityForResult(intent, 100)
                }
            }
        }


        RxUtils.doubleClick(iv_append_bill, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Passes the book's label text, not its number. Result code 100 makes
                // onActivityResult reload the month.
                startActivityForResult(
                    Intent(activity, NewAppendBillActivityYD::class.java).putExtra(
                        "accountType",
                        tv_account_type.text.toString().trim()
                    ),
                    100
                )
            }
        })

        RxUtils.doubleClick(ll_no_login_hint, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The hint stays visible whenever checkLogin returns false.
                if (requireActivity().checkLogin(1)) {
                    ll_no_login_hint.visibility = View.GONE
                } else {
                    ll_no_login_hint.visibility = View.VISIBLE
                }
            }
        })

        RxUtils.doubleClick(tv_bill, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (requireActivity().checkLogin(1)) {
                    MobclickAgent.onEvent(activity, "bill")
                    val intent = Intent(activity, RRBillActivityYD::class.java)
                    // The bill and export screens receive the book number from getBooksTypetext,
                    // while the detail and add screens receive the label text.
                    intent.putExtra("accountType", getBooksTypetext(tv_account_type.text.toString().trim()))
                    intent.putExtra("chooseMonth", chooseMonth)
                    startActivity(intent)
                }
            }
        })

        RxUtils.doubleClick(tv_export, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The analytics event is logged before the login check, so it is also counted for
                // users who are not logged in.
                MobclickAgent.onEvent(activity, "outTo")
                if (requireActivity().checkLogin(1)) {
                    val intent = Intent(activity, RROutToActivityYD::class.java)
                    intent.putExtra("accountType", getBooksTypetext(tv_account_type.text.toString().trim()))
                    startActivity(intent)
                }
            }
        })

        RxUtils.doubleClick(tv_message, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(activity, "clock")
                startActivity(Intent(activity, RRClockActivityYD::class.java))
            }
        })

        RxUtils.doubleClick(tv_account_type, AccountTypeClickListener(this))
        RxUtils.doubleClick(tv_home_date, SelectDateClickListener(this))
    }

    /**
     * Request 100 reloads without its own network check, because requestData does that check and
     * shows the toast. Request 1000 fetches the user again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 comes back from the bill detail and add screens. 200 with result 101 comes back from
        // the book detail screen (BillTypeDetailActivityYD).
        if (requestCode == 100) {
            if (isLogin()) {
                isRefresh = false
                isLoadMore = false
                requestData()
            } else {
                isRefresh = false
                isLoadMore = false
                refreshLocalData()
            }
        } else if (requestCode == 1000) {
            if (data != null && isLogin()) {
                data.getStringExtra("name")
                if (isInternetAvailable()) {
                    getUserBean()
                } else {
                    showLongToast("网络连接失败")
                }
            }
        } else if (requestCode == 200 && resultCode == 101) {
            if (data != null) {
                // The returned number is turned back into a label, and getBooksTypetext later maps
                // that label back to the same number. For example, 4 gives "生意账本" and then 4
                // again. A missing extra gives 1.
                tv_account_type.text =
                    getBooksType(data.getIntExtra("accounttype", 1))
                if (isLogin()) {
                    if (isInternetAvailable()) {
                        showProgressDialog(R.string.loaing)
                        isRefresh = false
                        isLoadMore = false
                        requestData()
                    } else {
                        showLongToast("网络连接失败")
                    }
                } else {
                    isRefresh = false
                    isLoadMore = false
                    refreshLocalData()
                }
            }

            // After a book change, both the add dialog and the book list dialog are closed.
            if (mWCAccountTypeListDialog != null) {

                mWCAccountTypeListDialog!!.dismissAddAccountDialog()

                if (!mWCAccountTypeListDialog!!.isHidden()) {
                    mWCAccountTypeListDialog!!.dismiss()
                }
            }

        }
    }

    /**
     * Sends the stored token when there is one, and an empty map otherwise. Code 200 with data
     * saves the new token and the user, then reloads through refreshUI. Code 501 with the message
     * "请先登录" clears the login state and posts both the logout message and tag 2. Any other code
     * leaves the state unchanged. If the call throws, local bills are shown.
     */
    fun getUserBean() {
        val tokenParams: MutableMap<String, String> = LinkedHashMap()
        val myToken: String = SPUtils.getInstance().getString("token", "")
        if (myToken.length > 0) {
            tokenParams["token"] = myToken
        }
        launch4 = CoroutineScope(Dispatchers.Main).launch {
            try {
                val allBillModel =
                    YDRetrofitClient(NEW_URL).service.getToken(tokenParams)
                if (allBillModel.code == 200 && allBillModel.data != null) {
                    //保存token
                    SPUtils.getInstance().put("token", allBillModel.data.token)
                    YDUserConfig.getInstance().JZUserBean = allBillModel.data
                    refreshUI()
                } else if (allBillModel.code == 501 && !allBillModel.message.isNullOrEmpty() && allBillModel.message == "请先登录") {
                    SPUtils.getInstance().put("token", "")
                    YDUserConfig.getInstance().JZUserBean = null
                    EventBus.getDefault().post(YDFromLoginMsg(-1))
                    SharedPreUtils.getInstance().clearAllData()
                    MmkvUtil.set("phone", "")
                    showLongToast("登录失效，请重新登录")
                    EventBus.getDefault().post(YDUserBeanMsg(tag = 2))
                }

            } catch (e: Exception) {
                dismissProgressDialog()
                refreshLocalData()
            }

        }
    }

    /**
     * The cancels stop the saved coroutines from touching the view fields after the view is gone.
     * EventBus is unregistered so the next initView can register again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        if (launch != null) {
            launch?.cancel()
        }
        if (launch1 != null) {
            launch1?.cancel()
        }
        if (launch2 != null) {
            launch2?.cancel()
        }
        if (launch3 != null) {
            launch3?.cancel()
        }
        if (launch4 != null) {
            launch4?.cancel()
        }
        if (launch5 != null) {
            launch5?.cancel()
        }
        if (launch6 != null) {
            launch6?.cancel()
        }
        if (launch7 != null) {
            launch7?.cancel()
        }
    }


    /**
     * isRefresh and isLoadMore pick a slide-in animation in setListData. Every caller shown clears
     * both before reloading, except a month change made by a pull, which sets its own.
     */
    var chooseMonth: String = ""
    var isRefresh = false
    var isLoadMore = false


    /**
     * 日账单删除
     *
     * @param dailyBillId
     */
    private fun deleteDayBill(dailyBillId: Long) {
        // The offline branch dismisses the dialog and shows a toast without starting a request.
        if (isInternetAvailable()) {
            launch2 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val deleteDayBillModel =
                        YDRetrofitClient(NEW_URL).service.deleteDayBill(dailyBillId)
                    // On success, requestData dismisses the progress dialog itself. The other
                    // branches dismiss it here.
                    if (deleteDayBillModel.code == 200) {
                        showLongToast("删除成功")
                        isRefresh = false
                        isLoadMore = false
                        requestData()
                    } else if (tokenStatusInvalid(deleteDayBillModel.code, deleteDayBillModel.message)) {
                        dismissProgressDialog()
                        MmkvUtil.set("phone", "")
                        SPUtils.getInstance().put("token", "")
                        YDUserConfig.getInstance().JZUserBean = null
                        EventBus.getDefault().post(YDFromLoginMsg(-1))
                        SharedPreUtils.getInstance().clearAllData()
                        showLongToast("登录失效，请重新登录")
                        getUserBean()
                    } else {
                        dismissProgressDialog()
                        showLongToast(deleteDayBillModel.message)
                    }
                } catch (e: Exception) {
                    dismissProgressDialog()
                }
            }
        } else {
            dismissProgressDialog()
            showLongToast("网络连接失败")
        }
    }

    /**
     * 账单删除
     *
     * @param billId
     */
    private fun deleteBill(billId: Long) {
        // Works like deleteDayBill, but removes a single entry by its id.
        if (isInternetAvailable()) {
            launch1 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val deleteBillModel =
                        YDRetrofitClient(NEW_URL).service.deleteBill(billId)
                    if (deleteBillModel.code == 200) {
                        showLongToast("删除成功")
                        isRefresh = false
                        isLoadMore = false
                        requestData()
                    } else if (tokenStatusInvalid(deleteBillModel.code, deleteBillModel.message)) {
                        dismissProgressDialog()
                        MmkvUtil.set("phone", "")
                        SPUtils.getInstance().put("token", "")
                        YDUserConfig.getInstance().JZUserBean = null
                        EventBus.getDefault().post(YDFromLoginMsg(-1))
                        SharedPreUtils.getInstance().clearAllData()
                        showLongToast("登录失效，请重新登录")
                        getUserBean()
                    } else {
                        dismissProgressDialog()
                        showLongToast(deleteBillModel.message)
                    }
                } catch (e: Exception) {
                    dismissProgressDialog()
                }
            }
        } else {
            dismissProgressDialog()
            showLongToast("网络连接失败")
        }


    }


    /**
     * When logged in and online, it deletes the book on the server and goes back to the standard
     * book only after a 200 response. When logged in but offline, neither branch runs and nothing
     * happens. When logged out, it removes the stored groups of that type and switches to the
     * standard book; if no list is stored, nothing changes.
     */
    fun deleteAccountTypeAll(accountType: Int) {
        if (isInternetAvailable() && isLogin()) {
            launch7 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val resultModel =
                        YDRetrofitClient(NEW_URL).service.deleteAccountType(accountType.toLong())
                    if (resultModel != null && resultModel.code == 200) {
                        setDefaultAccount()
                    }

                } catch (e: Exception) {
                    showLongToast("网络连接失败")
                }

            }
        } else if (!isLogin()) {
            val billList: MutableList<LocalBillInfo>? = BillUtils.getBillList()
            if (billList != null) {
                // Walking downward keeps the indices still to be visited valid after a removal.
                // For example, with types [2,3,2] and accountType 2: i=2 is removed, i=1 is kept,
                // i=0 is removed, leaving [3].
                for (i in billList.size - 1 downTo 0) {
                    if (billList[i].billType == accountType) {
                        billList.remove(billList[i])
                    }
                }

                BillUtils.setBillList(billList)
                setDefaultAccount()
            }
        }
    }

    /**
     * Dismisses any open dialog first, because the logged-in branch may show a new one. The label
     * is then reset to the standard book, which makes the reload use book number 1.
     */
    private fun setDefaultAccount() {
        dismissProgressDialog()
        tv_account_type.text = "标准账本"
        if (isLogin()) {
            if (isInternetAvailable()) {
                showProgressDialog(R.string.loaing)
                isRefresh = false
                isLoadMore = false
                requestData()
            } else {
                showLongToast("网络连接失败")
            }
        } else {
            isRefresh = false
            isLoadMore = false
            refreshLocalData()
        }
    }

    /**
     * Turns a book label into its number from 1 to 6. Any unknown text gives 1. It mirrors
     * getBooksType for the six names, so the label text acts as the stored book type.
     */
    private fun getBooksTypetext(accounttype: String): Int {
        var int = 1
        when (accounttype) {
            "标准账本" -> {
                int = 1
            }
            "日常账本" -> {
                int = 2
            }
            "宠物账本" -> {
                int = 3
            }
            "生意账本" -> {
                int = 4
            }
            "家庭账本" -> {
                int = 5
            }
            "理财账本" -> {
                int = 6
            }
        }
        return int
    }

    /**
     * A flat list in which each day header row is followed by its entry rows. The adapter holds
     * this same instance.
     */
    private var dataList: MutableList<RRHomeSection> = mutableListOf()

    fun requestData() {
        if (isInternetAvailable()) {
            // The body runs later on Main and reads chooseMonth and the label at that time, not at
            // the time of the call.
            launch = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val jzHomeBillModel = YDRetrofitClient(NEW_URL).service.getMonthBill(chooseMonth, getBooksTypetext(tv_account_type.text.toString().trim()))
                    // The dialog and the pull indicators stop before the code is examined, so
                    // every response ends them whatever the outcome.
                    dismissProgressDialog()
                    refresh.finishLoadMore()
                    refresh.finishRefresh()
                    if (jzHomeBillModel.code == 200) {
                        val jzHomeBillBody: YDHomeBillBean =
                            jzHomeBillModel.data
                        setListData(jzHomeBillBody)
                    } else if (tokenStatusInvalid(jzHomeBillModel.code, jzHomeBillModel.message)) {
                        //重新登录
                        showLongToast("登录失效，请重新登录")
                        MmkvUtil.set("phone", "")
                        SPUtils.getInstance().put("token", "")
                        YDUserConfig.getInstance().JZUserBean = null
                        EventBus.getDefault().post(YDFromLoginMsg(-1))
                        SharedPreUtils.getInstance().clearAllData()
                        //重新获取token
                        getUserBean()
                    } else {
                        showLongToast(jzHomeBillModel.message)
                    }
                } catch (e: Exception) {
                    dismissProgressDialog()
                    refresh.finishLoadMore()
                    refresh.finishRefresh()
                }

            }
        } else {
            showLongToast("网络连接失败")
            dismissProgressDialog()
            refresh.finishLoadMore()
            refresh.finishRefresh()
        }
    }

    //无嵌套列表
    fun setListData(data: YDHomeBillBean) {
        // Both flags are only read here, never reset. They keep their values until the next caller
        // sets them.
        dataList.clear()
        rv_month_bill.removeAllViews()
        if (!data.dailyBillDetailList!!.isEmpty()) {
            for (entity in data.dailyBillDetailList!!) {
                // Each day gets a header row followed by its entries, and a header left with no
                // entries is removed again. For example, days A (two entries), B (none) and C
                // (one) become [A, a1, a2, C, c1].
                var mHead = RRHomeSection(true, entity)
                dataList.add(mHead)
                var isFlg = false
                if (entity.userAccountBooks != null && !entity.userAccountBooks!!.isEmpty()) {
                    for (user in entity.userAccountBooks!!) {
                        var mIten = RRHomeSection(user)
                        dataList.add(mIten)
                        isFlg = true
                    }
                }

                if(!isFlg){
                    dataList.remove(mHead)
                }
            }
        }

        if (dataList.size > 0) {
            rv_month_bill.visibility = View.VISIBLE
            ll_month_no_bill.visibility = View.GONE
        } else {
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
        }
        homeMonthBillAdapter!!.notifyDataSetChanged()
        rv_month_bill.measure(0, 0)
        val height: Int = rv_month_bill.measuredHeight
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        // Only screenHeight is used below, as the start offset for the pull-up animation.
        val screenHeight = dm.heightPixels

        // After a pull-down, the list slides in from 1000px above over 400ms. Both pulls are
        // disabled and the header and footer are hidden at height 0 so that no new pull starts
        // mid-animation. The end listener restores the 100f heights from initView.
        if (isRefresh) { //加载动画
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            class_header.visibility = View.GONE
            class_footer.visibility = View.GONE
            refresh.setHeaderHeight(0f)
            refresh.setFooterHeight(0f)
            //创建TranslateAnimation对象
            val translateAnimation = TranslateAnimation(
                0.0f, 0.0f,
                -1000.0f, 0.0f
            )
            //设置动画执行时间
            translateAnimation.duration = 400
            //启用绑定
            translateAnimation.setFillEnabled(true)
            //设置保持动画最后的状态
            translateAnimation.fillAfter = true
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {

                }

                override fun onAnimationEnd(p0: Animation?) {
                    refresh.setEnableRefresh(true)
                    refresh.setEnableLoadMore(true)
                    class_header.visibility = View.VISIBLE
                    class_footer.visibility = View.VISIBLE
                    refresh.setHeaderHeight(100f)
                    refresh.setFooterHeight(100f)
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }
            })
            //执行动画
            rv_month_bill.animation = translateAnimation
            translateAnimation.startNow()
            rv_month_bill.scrollToPosition(0)
        }
        if (isLoadMore) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            class_header.visibility = View.GONE
            class_footer.visibility = View.GONE
            refresh.setHeaderHeight(0f)
            refresh.setFooterHeight(0f)
            //创建TranslateAnimation对象
            val translateAnimation = TranslateAnimation(
                0.0f, 0.0f,
                (screenHeight - 300).toFloat(), 0.0f
            )
            //设置动画执行时间
            translateAnimation.duration = 400
            //启用绑定
            translateAnimation.setFillEnabled(true)
            //设置保持动画最后的状态
            translateAnimation.fillAfter = true
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    refresh.setEnableLoadMore(true)
                    refresh.setEnableRefresh(true)
                    refresh.setHeaderHeight(100f)
                    refresh.setFooterHeight(100f)
                    class_header.visibility = View.VISIBLE
                    class_footer.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }
            })
            //执行动画
            rv_month_bill.animation = translateAnimation
            translateAnimation.startNow()
            rv_month_bill.scrollToPosition(0)
        }

        // This fires after every rebuild. This fragment's own handler ignores tag 100.
        EventBus.getDefault().post(YDFromLoginMsg(100))
    }

    /*
      DP转PX
    */
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Turns a book number into its label. Any number outside 1 to 6 falls back to "标准账本", so
     * round-tripping through getBooksTypetext gives 1.
     */
    fun getBooksType(maccountType: Int): String {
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

}
