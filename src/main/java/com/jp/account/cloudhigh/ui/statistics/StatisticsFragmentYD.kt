/*
 * Shows bill statistics for a month, a year or a custom date range: a line chart of amounts per
 * period, two pie charts and two top-five lists by bill type and by tag, plus totals, balance,
 * count and daily average. requestOutData fetches the expense side (billType 2) and then chains to
 * requestIntData, which fetches income (billType 1) and redraws every view for whichever side
 * billType selects. The out/in lists, totals and averages are fields shared by the requests, the
 * tab handlers and the chart popups, so switching sides redraws from this cache without a new
 * request. Tapping or long-pressing a chart point opens a popup through showChartPopup.
 */
package com.jp.account.cloudhigh.ui.statistics

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDRRBillChartAapter
import com.jp.account.cloudhigh.adapter.YDRRBillTagChartAapter
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.YDBillChartBean
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.dialog.SelectCustomTimeDialogYD
import com.jp.account.cloudhigh.dialog.SelectTimeDialogYD
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseFragment
import com.jp.account.cloudhigh.util.DateUtil
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.isInternetAvailable
import com.umeng.analytics.MobclickAgent

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.ac_bill_chart.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.setTextColorResource

class StatisticsFragmentYD : YDBaseFragment() {

    /**
     * One-based month shown in tv_time and sent as "monthly" only when statisticsMode is 2; year
     * is sent with every request.
     */
    var monthly: Int? = null
    var year: Int? = null
    /**
     * The single chart popup; showChartPopup dismisses a showing one before replacing it, and
     * onChartGestureEnd and the 2-second timer close it.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Holds the latest stats request job; requestIntData also assigns its coroutine here,
     * replacing the expense job that started it.
     */
    private var launch: Job? = null
    private var launch1: Job? = null
    /**
     * Job of the popup detail request started by showChartPopup when the touched point has data.
     */
    private var launch2: Job? = null
    var mSelectTimeDialog: SelectTimeDialogYD? = null
    var mSelectCustomTimeDialog: SelectCustomTimeDialogYD? = null
    /**
     * Set true by a long press and false by a tap; onChartGestureEnd only closes the popup when it
     * is true, so a tapped popup survives the end of its gesture.
     */
    var isLongDiss = false// 是否长按选中（长按弹起弹窗消失）
    /**
     * Both adapters are built in initView and fed by setTypeAdapterData with at most five rows and
     * the current side's total amount text.
     */
    private var typeChartAdapter: YDRRBillChartAapter? = null
    private var tagChartAdapter: YDRRBillTagChartAapter? = null
    override fun setLayoutResId() = R.layout.ac_bill_chart

    /**
     * Order matters: EventBus is registered first, the current year and month are read, the charts
     * are drawn from the cached lists, the request starts, and the adapters are created last. The
     * request coroutine is launched on Dispatchers.Main and so is dispatched to run after initView
     * returns, by which time the adapters exist.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_title)
        MobclickAgent.onEvent(requireActivity(), "chart")
        var today = Calendar.getInstance()
        var sdf = SimpleDateFormat("yyyy")
        // The "yyyy" pattern gives the four-digit calendar year as text, which is parsed straight
        // to Int.
        year = sdf.format(today.time).toInt()
        val date = Date()
        today.time = date
        sdf = SimpleDateFormat("MM")
        val month = sdf.format(today.time)
        // "MM" always yields two digits; "03" loses its leading zero and becomes 3, while "11" is
        // parsed whole as 11.
        if (month.substring(0, 1) == "0") {
            monthly = month.substring(1, 2).toInt()
        } else {
            monthly = month.toInt()
        }
        tv_time.text = "$year" + "年" + "$monthly" + "月"
        // Draws the charts from the cached lists before any reply arrives; the fields start as
        // empty lists, so the !! holds and the charts begin empty.
        setChart((if (billType == 2) statisticsOutDataList else statisticsIntDataList)!!)
        setCirCleChart((if (billType == 2) typeStatisticsOutList else typeStatisticsInList)!!)
        setCirCleChartTag((if (billType == 2) tagStatisticsListout else tagStatisticsListin)!!)
        requestOutData()
        // Switching to expenses sends no request: it recolours the tabs and redraws charts, counts
        // and lists from the cached expense data.
        ly_out.setOnClickListener {
            billType = 2
            tv_number_type.text = "支出笔数"
            tv_day_type.text = "日均支出"
            tv_in.setTextColor(resources.getColor(R.color.color_999999))
            tv_amount_in.setTextColor(resources.getColor(R.color.color_999999))
            tv_out.setTextColor(resources.getColor(R.color.colorAccent))
            tv_amount_out.setTextColor(resources.getColor(R.color.colorAccent))
            tv_balance.text = BigDecimal(tv_amount_in.text.toString()).subtract(BigDecimal(tv_amount_out.text.toString())).toDouble().toString()
            tv_bumber.text = "${if (billType == 2) outNumber else inNumber}"
            tv_day_amout.text = "${if (billType == 2) averageOutAmount else averageInAmount}"
            setChart((if (billType == 2) statisticsOutDataList else statisticsIntDataList)!!)
            setCirCleChart((if (billType == 2) typeStatisticsOutList else typeStatisticsInList)!!)
            setCirCleChartTag((if (billType == 2) tagStatisticsListout else tagStatisticsListin)!!)
            setTypeAdapterData()
        }
        // Mirror of the expense tab for income: billType becomes 1 and every view is redrawn from
        // the cached income data.
        ly_in.setOnClickListener {
            billType = 1
            tv_number_type.text = "收入笔数"
            tv_day_type.text = "日均收入"
            tv_in.setTextColor(resources.getColor(R.color.colorAccent))
            tv_amount_in.setTextColor(resources.getColor(R.color.colorAccent))
            tv_out.setTextColor(resources.getColor(R.color.color_999999))
            tv_amount_out.setTextColor(resources.getColor(R.color.color_999999))
            tv_balance.text = BigDecimal(tv_amount_in.text.toString()).subtract(BigDecimal(tv_amount_out.text.toString())).toDouble().toString()
            tv_bumber.text = "${if (billType == 2) outNumber else inNumber}"
            tv_day_amout.text = "${if (billType == 2) averageOutAmount else averageInAmount}"
            setChart((if (billType == 2) statisticsOutDataList else statisticsIntDataList)!!)
            setCirCleChart((if (billType == 2) typeStatisticsOutList else typeStatisticsInList)!!)
            setCirCleChartTag((if (billType == 2) tagStatisticsListout else tagStatisticsListin)!!)
            setTypeAdapterData()
        }

        //上一个
        iv_left.setOnClickListener {
            // Month mode steps back one month; other modes step the year.
            if (statisticsMode == 2) {
                val calendar = Calendar.getInstance()
                calendar[Calendar.YEAR] = year!!
                // 从1号开始计算，避免月末日期溢出到下个月
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                // January wraps to December of the previous year: year 1 lower, monthly 12.
                if (monthly!! - 1 == 0) {
                    calendar.set(Calendar.YEAR, year!! - 1);
                    monthly = 12
                } else {
                    // Calendar months are zero-based, so setting MONTH to monthly - 1 and reading
                    // it back gives the previous one-based month; monthly 3 sets MONTH 2 and
                    // becomes 2.
                    calendar.set(Calendar.MONTH, monthly!! - 1);
                    monthly = calendar.get(Calendar.MONTH);
                }
                Log.v("当前月份", "${monthly}");
                // Year is read back from the calendar so the wrap from January carries into the
                // title and the request.
                year = calendar.get(Calendar.YEAR)
                tv_time.text = "$year" + "年" + "$monthly" + "月"
                requestOutData()
            } else {
                // Arrows are hidden in custom mode, so this branch serves year mode (3) and moves
                // the year back by one.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year!!)
                calendar.add(Calendar.YEAR, -1)
                year = calendar.get(Calendar.YEAR)
                tv_time.text = "$year" + "年"
                requestOutData()
            }

        }
        //下一个
        iv_right.setOnClickListener {
            // Month mode steps forward one month; other modes step the year.
            if (statisticsMode == 2) {
                val calendar = Calendar.getInstance()
                calendar[Calendar.YEAR] = year!!
                // 从1号开始计算，避免月末日期溢出到下个月
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                if (monthly!! + 1 == 12) {
                    calendar.set(Calendar.MONTH, 12)
                    calendar.set(Calendar.YEAR, year!! - 1);
                    monthly = 12
                } else {
                    // Setting MONTH to the one-based monthly + 1 and reading it back gives the
                    // next one-based month: monthly 3 sets MONTH 4 and becomes 4; monthly 12 sets
                    // MONTH 13, which rolls into January of the next year, so monthly reads back 1
                    // and year rises by one.
                    calendar.set(Calendar.MONTH, monthly!! + 1);
                    monthly = calendar.get(Calendar.MONTH);
                }
                year = calendar.get(Calendar.YEAR)
                tv_time.text = "$year" + "年" + "$monthly" + "月"
                requestOutData()
            } else {
                // Year mode moves the year forward by one and reloads.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year!!)
                calendar.add(Calendar.YEAR, 1)
                year = calendar.get(Calendar.YEAR)
                tv_time.text = "$year" + "年"
                requestOutData()
            }
        }

        // tv_time taps go through RxUtils.doubleClick to a StatisticsFragmentYDEventClick that
        // holds this fragment.
        RxUtils.doubleClick(tv_time, StatisticsFragmentYDEventClick(this))

        // Each adapter starts with the current side's total amount text; setTypeAdapterData later
        // refreshes it through setAmout1.
        typeChartAdapter = YDRRBillChartAapter(if (billType==2) tv_amount_out.text.toString() else tv_amount_in.text.toString())
        tagChartAdapter = YDRRBillTagChartAapter(if (billType==2) tv_amount_out.text.toString() else tv_amount_in.text.toString())

        ry_type.adapter = typeChartAdapter
        setTypeAdapterData()

        ry_type_tab.adapter = tagChartAdapter
        setTypeAdapterData()
    }

    /**
     * Gives both adapters the first five rows of the current side's type and tag lists. subList
     * returns a view backed by the field list, not a copy. The !! on the adapters means this must
     * only run after initView has created them.
     */
    private fun setTypeAdapterData() {
        var typeStatisticsList = (if (billType == 2) typeStatisticsOutList else typeStatisticsInList)!!
        // With eight type rows on the current side, rows 0 to 4 are shown; five or fewer are
        // passed whole.
        if ((billType == 2 && typeStatisticsOutList != null && typeStatisticsOutList!!.size>5) || (billType == 1 && typeStatisticsInList != null && typeStatisticsInList!!.size>5)){
            typeStatisticsList = (if (billType == 2) typeStatisticsOutList else typeStatisticsInList)!!.subList(0,5)
        }
        typeChartAdapter!!.setNewInstance(typeStatisticsList)
        typeChartAdapter!!.setAmout1(if (billType == 2) tv_amount_out.text.toString() else tv_amount_in.text.toString())
        // Same five-row cap for the tag list, which goes to the tag adapter.
        var typeStatisticsList1 = (if (billType == 2) tagStatisticsListout else tagStatisticsListin)!!
        if ((billType == 2 && tagStatisticsListout != null && tagStatisticsListout!!.size>5) || (billType == 1 && tagStatisticsListin != null && tagStatisticsListin!!.size>5)){
            typeStatisticsList1 = (if (billType == 2) tagStatisticsListout else tagStatisticsListin)!!.subList(0,5)
        }
        tagChartAdapter!!.setNewInstance(typeStatisticsList1)
        tagChartAdapter!!.setAmout1(if (billType == 2) tv_amount_out.text.toString() else tv_amount_in.text.toString())
    }



    /**
     * The requests and popup detail run in standalone CoroutineScope instances that are not tied
     * to this fragment, so their jobs are cancelled here by hand.
     */
    override fun onDestroy() {
        super.onDestroy()
        launch?.cancel()
        launch1?.cancel()
        launch2?.cancel()
    }

    /**
     * Builds the expense query from the shared period state: year is always sent, monthly only in
     * month mode, startDate and endDate only in custom mode, and year mode sends year alone.
     */
    internal fun requestOutData() {
        if (isLogin()) {
            val map = HashMap<String, Any>()
            map["year"] = year!!
            when (statisticsMode) {
                2 -> map["monthly"] = monthly!!
                0 -> {
                    // Custom mode is only entered through tv_custom, which fills startTime and
                    // endTime first when startTime is empty, so these !! hold.
                    map["startDate"] = startTime!!
                    map["endDate"] = endTime!!
                }
            }
            map["statisticsMode"] = statisticsMode
            map["billType"] = 2
            // On success the expense data is stored and requestIntData is called to draw
            // everything. A non-token error or an exception still calls requestIntData so income
            // loads. An invalid token goes to againLogin and stops the chain.
            launch = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result = YDRetrofitClient(NEW_URL).service.getBillChart(map)
                    // Closes the progress dialog that the mode tabs show; it is called on success,
                    // error and exception alike.
                    dismissProgressDialog()
                    if (result.code == 200) {
                        // outNumber counts type rows whose totalAmount string is not exactly "0";
                        // rows "12.00", "0" and "3" give 2, and a "0.00" row would count.
                        outNumber = 0
                        val data = result.data
                        // The expense total lives only in tv_amount_out's text, which the balance,
                        // the tab handlers and the adapters read back later.
                        tv_amount_out.text = data.totalAmount
                        averageOutAmount = data.averageAmount
                        if (data.typeStatisticsList != null) {
                            if (data.typeStatisticsList!!.size > 0) {
                                for (i in 0..(data.typeStatisticsList!!.size - 1)) {
                                    if (data.typeStatisticsList!![i].totalAmount != "0") {
                                        outNumber++
                                    }
                                }
                            }
                        }
                        // A null statisticsDataList throws here; the catch block then still
                        // requests income.
                        statisticsOutDataList = data.statisticsDataList!!
                        typeStatisticsOutList = data.typeStatisticsList ?: mutableListOf()
                        tagStatisticsListout = data.tagStatisticsList ?: mutableListOf()
                        // Drawing waits for requestIntData so the charts are refreshed once, with
                        // both sides' totals known.
                        requestIntData()
                    } else {
                        // When tokenStatusInvalid accepts the code and message, againLogin is
                        // called and income is not requested.
                        if (tokenStatusInvalid(result.code, result.message)) {
                            againLogin(requireActivity()!!)
                        } else {
                            requestIntData()
                            showLongToast(result.message)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, including a throwing !!, closes the dialog, still loads income
                    // and toasts the exception text.
                    dismissProgressDialog()
                    requestIntData()
                    showLongToast(e.toString())
                }
            }


        } else {
            // When logged out, every figure goes to zero and the lists are emptied in place; the
            // adapters are then given them again, as they may hold a first-five view of a list.
            averageInAmount = "0.00"
            inNumber = 0
            averageOutAmount = "0.00"
            outNumber = 0
            typeStatisticsOutList?.clear()
            typeStatisticsInList?.clear()
            typeChartAdapter?.notifyDataSetChanged()
            statisticsOutDataList?.clear()
            statisticsIntDataList?.clear()
            tagStatisticsListin?.clear()
            tagStatisticsListout?.clear()
            // With the lists emptied, both pie charts are redrawn with no slices.
            setCirCleChart((if (billType == 2) typeStatisticsOutList else typeStatisticsInList)!!)
            setCirCleChartTag((if (billType == 2) tagStatisticsListout else tagStatisticsListin)!!)
            tv_amount_out.text = "0.00"
            tv_amount_in.text = "0.00"
            tv_balance.text = "0.00"
            tv_bumber.text = "0"
            tv_day_amout.text = "0.00"
            // The line chart is redrawn with no entries, so its axis maximum falls back to 0.
            setChart((if (billType == 2) statisticsOutDataList else statisticsIntDataList)!!)
            // The first load runs from initView before the adapters exist.
            if (typeChartAdapter != null) setTypeAdapterData()
        }
    }

    /**
     * Only reached from requestOutData's logged-in path, so it has no login check. It sends the
     * same period keys with billType 1, and on success it redraws every view for the side selected
     * by billType.
     */
    private fun requestIntData() {
        val map = HashMap<String, Any>()
        map["year"] = year!!
        when (statisticsMode) {
            2 -> map["monthly"] = monthly!!
            0 -> {
                map["startDate"] = startTime!!
                map["endDate"] = endTime!!
            }
        }
        map["statisticsMode"] = statisticsMode
        map["billType"] = 1

        // This coroutine replaces the expense job in launch, so onDestroy's cancel reaches it.
        launch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = YDRetrofitClient(NEW_URL).service.getBillChart(map)
                dismissProgressDialog()
                if (result.code == 200) {
                    // inNumber uses the same rule as outNumber: only a totalAmount of exactly "0"
                    // is skipped.
                    inNumber = 0
                    val data = result.data
                    tv_amount_in.text = data.totalAmount
                    averageInAmount = data.averageAmount
                    if (data.typeStatisticsList != null) {
                        if (data.typeStatisticsList!!.size > 0) {
                            for (i in 0..(data.typeStatisticsList!!.size - 1)) {
                                if (data.typeStatisticsList!![i].totalAmount != "0") {
                                    inNumber++
                                }
                            }
                        }
                    }
                    // Uses the freshly set income text and the expense text from the preceding
                    // requestOutData; if that call failed, tv_amount_out still holds its earlier
                    // value.
                    tv_balance.text = BigDecimal(tv_amount_in.text.toString()).subtract(BigDecimal(tv_amount_out.text.toString())).toDouble().toString()
                    // Count and daily average follow the selected side, so an expense view shows
                    // outNumber and averageOutAmount.
                    tv_bumber.text = "${if (billType == 2) outNumber else inNumber}"
                    tv_day_amout.text = "${if (billType == 2) averageOutAmount else averageInAmount}"
                    // A null list here throws into the catch, which toasts without redrawing.
                    statisticsIntDataList = data.statisticsDataList!!
                    setChart((if (billType == 2) statisticsOutDataList else statisticsIntDataList)!!)
                    typeStatisticsInList = data.typeStatisticsList ?: mutableListOf()
                    setCirCleChart((if (billType == 2) typeStatisticsOutList else typeStatisticsInList)!!)
                    tagStatisticsListin = data.tagStatisticsList ?: mutableListOf()
                    setCirCleChartTag((if (billType == 2) tagStatisticsListout else tagStatisticsListin)!!)
                    // The adapters are refreshed last, after every list field has been replaced.
                    setTypeAdapterData()
                } else {
                    if (tokenStatusInvalid(result.code, result.message)) {
                        againLogin(requireActivity()!!)
                    } else {
                        showLongToast(result.message)
                    }
                }
            } catch (e: Exception) {
                dismissProgressDialog()
                showLongToast(e.toString())
            }
        }


    }

    /**
     * Range strings from DateUtil.getDayHourStr, sent only when statisticsMode is 0.
     */
    var startTime: String? = null
    var endTime: String? = null
    /**
     * Values in use: 2 is month, 3 is year and 0 is custom range.
     */
    var statisticsMode = 2// 默认月份
    /**
     * 2 selects expenses and 1 selects income, both for display and for the request's billType.
     */
    var billType = 2// 默认支出
    /**
     * Number of type rows whose total is not "0", shown in tv_bumber for the selected side.
     */
    private var inNumber = 0
    private var outNumber = 0
    /**
     * Declared nullable but only ever given non-null lists, which lets every reader use !!; each
     * out/in pair caches one reply per side.
     */
    var typeStatisticsOutList: MutableList<YDBillChartBean.TypeStatisticsList>? = mutableListOf()
    var typeStatisticsInList: MutableList<YDBillChartBean.TypeStatisticsList>? = mutableListOf()
    var statisticsOutDataList: MutableList<YDBillChartBean.StatisticsDataList>? = mutableListOf()
    var statisticsIntDataList: MutableList<YDBillChartBean.StatisticsDataList>? = mutableListOf()
    var tagStatisticsListout: MutableList<YDBillChartBean.TagStatisticsList>? = mutableListOf()
    var tagStatisticsListin: MutableList<YDBillChartBean.TagStatisticsList>? = mutableListOf()
    /**
     * Server-formatted averages, kept as text and shown unchanged in tv_day_amout.
     */
    private var averageInAmount = "0.00";//平均收入
    private var averageOutAmount = "0.00";//平均支出

    /**
     * Each row becomes one point with x equal to its list index and y equal to statisticsAmount,
     * labelled on the x axis by its index field. Amounts "0", "15.5" and "8" give points (0,0),
     * (1,15.5) and (2,8), dots coloured grey, accent and accent, and an axis maximum of 15.5. The
     * popups rely on x equalling the list index.
     */
    fun setChart(statisticsDataList: MutableList<YDBillChartBean.StatisticsDataList>) {
        val entryList = mutableListOf<Entry>() //数据
        val colorRound = ArrayList<Int>()
        val xAxisValues = mutableListOf<String>()// X轴坐标集合
        var mMax = 0.0f
        var mMaxYValue ="0" // 最大Y值
        for ((i, data) in statisticsDataList.withIndex()) {
            entryList.add(
                    Entry(
                            i.toFloat(),//X数据
                            data.statisticsAmount.toFloat()//Y数据
                    )
            )
            xAxisValues.add("${data.index}")//设置坐标点
            // statisticsAmount must parse as a float, otherwise toFloat throws; only positive
            // amounts can raise mMax, so an all-zero list leaves it at 0.
            if (data.statisticsAmount.toFloat() > 0) {
                if (data.statisticsAmount.toFloat() > mMax) {
                    mMax = data.statisticsAmount.toFloat()
                }
                colorRound.add(resources.getColor(R.color.colorAccent))// 有金额的圆点
            } else {
                colorRound.add(resources.getColor(R.color.color_dddddd))// 灰色圆点
            }
            if (mMaxYValue.toFloat() < data.statisticsAmount.toFloat()) {
                mMaxYValue = data.statisticsAmount
            }
        }
        //设置数据集
        val lineDataSet = LineDataSet(entryList, "")

        //设置图表数据
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.circleRadius = 2.5F
        lineDataSet.setCircleColors(colorRound)
        lineDataSet.setColor(Color.parseColor("#FF7943"))
        lineDataSet.setDrawFilled(true)
        lineDataSet.setFillDrawable(resources.getDrawable(R.drawable.bill_chart_yy))
        // Colour 0 is fully transparent ARGB, so the highlight lines drawn on a selection stay
        // invisible while the popup marks the point.
        lineDataSet.setHighLightColor(0)
        lineDataSet.setDrawCircleHole(true)
        //构建一个LineData 将dataSets放入
        val lineData = LineData(lineDataSet)
        line_chart.data = lineData
        //不显示坐标点的数据
        lineData.setDrawValues(false)

        //获取x轴
        val xAxis: XAxis = line_chart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM) //设置x轴数据在底部显示
        xAxis.axisMinimum = 0f  //设置x轴的最小值
        xAxis.textColor = Color.parseColor("#999999") //设置x轴文字颜色
        xAxis.textSize = 10f    //设置文字大小
        xAxis.setDrawGridLines(false)   //设置不绘制网格线
        //获取左边的Y轴
        val axisLeft = line_chart.getAxisLeft()
        axisLeft.setAxisMinimum(0f);
        axisLeft.setDrawGridLines(true);
        // Left axis runs from 0 to the largest positive amount found above.
        axisLeft.mAxisMaximum = mMax
        axisLeft.axisLineColor = Color.parseColor("#999999")

        val legend = line_chart.getLegend()
        legend.isEnabled = false
        //设置右边的Y轴
        val rightAxis = line_chart.getAxisRight()
        rightAxis.isEnabled = false
        //获取左边的Y轴
        val leftAxis = line_chart.getAxisLeft()
        leftAxis.isEnabled = true
        //隐藏底部描述
        val desc = line_chart.getDescription()
        desc.isEnabled = false

        // X轴数据集
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisValues)
        // x 轴显示的个数 x轴坐标个数有限制
        if (xAxisValues.size != 1 && xAxisValues.size > 12) {
            xAxis.setLabelCount(12)
        } else {
            xAxis.setLabelCount(xAxisValues.size, true)
        }
        //设置x缩放
        line_chart.setScaleEnabled(false)
        line_chart.setNoDataText("暂无数据")
        //刷新
        line_chart.invalidate()
        //动画
        line_chart.animateY(1000)
    }

    /**
     * Only the first five type rows become slices, each valued by its totalAmount and labelled
     * with billName; a null totalAmount throws at the !!.
     */
    fun setCirCleChart(mstatisticsDataList: MutableList<YDBillChartBean.TypeStatisticsList>) {
        val entries: ArrayList<PieEntry> = ArrayList()
        val statisticsDataList = if (mstatisticsDataList.size>5) mstatisticsDataList.subList(0,5) else mstatisticsDataList
        for (i in 0..(statisticsDataList.size - 1)) {
            entries?.add(PieEntry(statisticsDataList[i].totalAmount!!.toFloat(),statisticsDataList[i].billName))
        }
        // Sizes depend on screen density: at density 2, dp2px(165F) is 330, giving a
        // transparent-circle value of 165 and a hole value of 33.
        circle_chart.transparentCircleRadius = dp2px(165F) / 2F//内部空白的半径
        circle_chart.description.isEnabled = false
        circle_chart.isDrawHoleEnabled = true
        circle_chart.holeColor = Color.WHITE
        circle_chart.holeRadius = dp2px(165F).toFloat() / 10//中间空白圆半径,也就是内圈空心圆的半径
        circle_chart.animateXY(1000, 1000)
        circle_chart.centerText =
            if (billType == 2) "总支出" else "总收入"
        circle_chart.setCenterTextColor(Color.GRAY)
        circle_chart.setCenterTextRadiusPercent(dp2px(165F) / 2F)
        circle_chart.setCenterTextSize(10F)
        circle_chart.setCenterTextTypeface(null)
        circle_chart.setDrawCenterText(true)
        val dataSet = PieDataSet(entries, "")

        val data = PieData(dataSet)
        // Slice colours are taken from the library's colour template in order.
        dataSet.setColors(*ColorTemplate.COLORFUL_COLORS)//设置展示条目对应颜色
        dataSet.valueLinePart1OffsetPercentage = dp2px(10F).toFloat()//折线起点的偏移

        dataSet.valueLinePart1Length = 0.4f//折线位
        dataSet.valueLinePart2Length = 0.2f//折线的位置
        dataSet.valueLineColor = Color.BLACK//折线位置颜色设置为黑色
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)//类别位置,类别文字出现位置
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)//数值位置

        circle_chart.setDrawEntryLabels(true)//是否显示文字
        circle_chart.setEntryLabelColor(Color.GRAY)
        circle_chart.setEntryLabelTextSize(10F)
        // Value text size 0 hides the numbers, so only the billName labels appear outside the
        // slices.
        data.setValueTextSize(0F)//文字尺寸
        circle_chart.data = data
        val legend: Legend = circle_chart.getLegend()
        legend.isEnabled = false
    }

    /**
     * Mirror of setCirCleChart for circle_chart_tag, reading at most five tag rows labelled by
     * tagName.
     */
    fun setCirCleChartTag(mstatisticsDataList: MutableList<YDBillChartBean.TagStatisticsList>) {
        val entries: ArrayList<PieEntry> = ArrayList()
        val statisticsDataList = if (mstatisticsDataList.size>5) mstatisticsDataList.subList(0,5) else mstatisticsDataList
        for (i in 0..(statisticsDataList.size - 1)) {
            entries?.add(PieEntry(statisticsDataList[i].totalAmount!!.toFloat(),statisticsDataList[i].tagName))
        }
        circle_chart_tag.transparentCircleRadius = dp2px(165F) / 2F//内部空白的半径
        circle_chart_tag.description.isEnabled = false
        circle_chart_tag.isDrawHoleEnabled = true
        circle_chart_tag.holeColor = Color.WHITE
        circle_chart_tag.holeRadius = dp2px(165F).toFloat() / 10//中间空白圆半径,也就是内圈空心圆的半径
        circle_chart_tag.animateXY(1000, 1000)
        circle_chart_tag.centerText =
            if (billType == 2) "总支出" else "总收入"

        circle_chart_tag.setCenterTextColor(Color.GRAY)
        circle_chart_tag.setCenterTextRadiusPercent(dp2px(165F) / 2F)
        circle_chart_tag.setCenterTextSize(10F)
        circle_chart_tag.setCenterTextTypeface(null)
        circle_chart_tag.setDrawCenterText(true)
        val dataSet = PieDataSet(entries, "")

        val data = PieData(dataSet)
        dataSet.setColors(*ColorTemplate.COLORFUL_COLORS)//设置展示条目对应颜色
        dataSet.valueLinePart1OffsetPercentage = dp2px(10F).toFloat()//折线起点的偏移
        dataSet.valueLinePart1Length = 0.4f//折线位
        dataSet.valueLinePart2Length = 0.2f//折线的位置
        dataSet.valueLineColor = Color.BLACK//折线位置颜色设置为黑色
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)//类别位置,类别文字出现位置
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)//数值位置

        circle_chart_tag.setDrawEntryLabels(true)//是否显示文字
        circle_chart_tag.setEntryLabelColor(Color.GRAY)
        circle_chart_tag.setEntryLabelTextSize(10F)
        data.setValueTextSize(0F)//文字尺寸
        circle_chart_tag.data = data
        val legend: Legend = circle_chart_tag.getLegend()
        legend.isEnabled = false
    }

    /**
     * position indexes the current side's data list, and x and y are the touched point's pixels
     * inside the chart. A point with data sends a one-row detail request and hands the popup views
     * to showChartPopupData; a point without data shows a bare popup at once.
     */
    fun showChartPopup(
        position: Int,
        haveData: Boolean,
        x: Int,
        y: Int,
        amount: String,
        isLong: Boolean
    ) {
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }
        MobclickAgent.onEvent(requireActivity(), "chartHint")
        val contentView = LayoutInflater.from(requireActivity()).inflate(
            R.layout.layout_chart_marker,
            null
        )
        // The popup is not focusable, and outside touches may close it.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popupWindow!!.isOutsideTouchable = true// 设置了点击popupWindow 之外的任意区域可以关闭（可选此句）
        val list = (if (billType == 2) {
            statisticsOutDataList
        } else {
            statisticsIntDataList
        })!!
        // position comes from the highlight's x, which setChart set to the list index, so it picks
        // the touched period's row.
        val mPositionStatisticsDataList = list.get(position)
        val mLl_have_amount = contentView.findViewById<LinearLayout>(R.id.ll_have_amount)
        val mTv_amount = contentView.findViewById<TextView>(R.id.tv_amount)
        val mTv_time_market = contentView.findViewById<TextView>(R.id.tv_time_market)
        if (haveData) {
            // 有数据

            mLl_have_amount.visibility = View.VISIBLE
            LinearLayoutManager(requireActivity()).orientation = LinearLayoutManager.VERTICAL

            // Asks for one bill, sorted by bill_amount, within the touched period's start and end
            // dates, for the current side.
            val map = HashMap<String, Any>()
            map["pageNum"] = 1
            map["pageSize"] = 1
            map["billType"] = billType
            map["startDate"] = mPositionStatisticsDataList.indexStartDate!!
            map["endDate"] = mPositionStatisticsDataList.indexEndDate!!
            map["sortField"] = "bill_amount"
            // With no network only a toast appears; the new popup is built but never shown.
            if (isInternetAvailable()) {
                launch2 = CoroutineScope(Dispatchers.Main).launch {
                    showChartPopupData(
                        this@StatisticsFragmentYD,
                        map,
                        mTv_time_market,
                        mTv_amount,
                        amount,
                        x,
                        contentView,
                        y,
                        isLong
                    )
                }
            } else {
                showLongToast("网络连接失败")
            }
        } else {
            // 无数据
            mLl_have_amount.visibility = View.GONE

            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val screenWidth = dm.widthPixels
            val screenHeight = dm.heightPixels
            val location = IntArray(2)
            requireView().findViewById<LineChart>(R.id.line_chart).getLocationOnScreen(location)
            val chartY = location[1]//表格Y值
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so measure returns the content's natural
            // size before the popup is shown.
            popupWindow!!.contentView.measure(0, 0);
            val popupWindowHeight = popupWindow!!.contentView.measuredHeight
            val popupWindowWidth = popupWindow!!.contentView.measuredWidth
            // With a 1080 px screen and a 300 px popup, x 900 takes the right-edge branch since
            // 1200 > 1080. With siz 42, x 100 takes the left-edge branch since 142 - 150 < 0, and
            // x 120 is centred.
            val siz:Int = dp2px(21F)
            // The popup's bottom sits at the touched y. Normally it is centred on x and shifted 10
            // px left. Near the right edge it ends at x minus 10 instead. Near the left edge it
            // lands at the chart's left, minus 10 px and siz.
            if ((popupWindowWidth + x) > screenWidth) {
                // 超出屏幕右边界
                popupWindow!!.showAtLocation(contentView, Gravity.NO_GRAVITY, location[0]+x - 10 - popupWindowWidth, location[1]+y -  popupWindowHeight)
            } else if (( siz+x)-(popupWindowWidth/2) < 0){
                // 超出屏幕左边界
                popupWindow!!.showAtLocation(contentView, Gravity.NO_GRAVITY, location[0]+x - 10 - (siz+x), location[1]+y -  popupWindowHeight)
            }else{
                //不超
                popupWindow!!.showAtLocation(contentView, Gravity.NO_GRAVITY, location[0]+x - 10 -(popupWindowWidth/2), location[1]+y -  popupWindowHeight)
            }

            // Popups from a tap close after 2000 ms; long-press popups stay until
            // onChartGestureEnd closes them.
            if (!isLong) {
                contentView.postDelayed({
                    if (popupWindow != null) {
                        if (popupWindow!!.isShowing) {
                            popupWindow!!.dismiss()
                        }
                    }
                }, 2000)
            }

        }


    }

    //将dp转化为px
    public fun dp2px(dpValue: Float): Int {
        // Uses the system display density; 10 dp at density 1.5 is 15 + 0.5, truncated to 15, so
        // positive values round to the nearest pixel.
        val scale = Resources.getSystem().displayMetrics.density //屏幕密度（0.75，1，1.5，2，3）
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Wires the line chart's long-press and tap handlers to showChartPopup, and the month, year
     * and custom tabs to a reload.
     */
    override fun initData() {
        line_chart.setOnChartGestureListener(object : OnChartGestureListener {
            //长按选中值
            override fun onChartLongPressed(me: MotionEvent?) {
                // Any exception in a long press, such as an index outside the list, is caught and
                // ignored, so no popup appears.
                try {
                    val x = me!!.x
                    val y = me.y
                    val h = line_chart.getHighlightByTouchPoint(x, y)
                    if (h!=null){
                        // h.x is the point's index as a float, such as 3.0; the part before "."
                        // gives the list index 3.
                        val xx = h.x.toString().split(".")
                        // Pixel positions are cut to whole numbers through their text, so 512.75
                        // becomes 512.
                        val xPx = h.xPx.toString().split(".")[0].toInt()
                        val yPx = h.yPx.toString().split(".")[0].toInt()
                        // haveData is true when the touched period's amount is above zero.
                        val haveData = (if (billType == 2) statisticsOutDataList else statisticsIntDataList)!![xx[0].toInt()].statisticsAmount.toDouble()>0
                        val format = BigDecimal(h.y.toString()).toString()
                        // Pads a single decimal digit to two: 15.5 becomes "15.50" and 15.0
                        // becomes "15.00", while "15.25" stays as it is.
                        val amount = if ( format.contains(".") && format.split(".").get(1).length<=1 ) format + "0" else format
                        isLongDiss = true
                        //气泡显示
                        showChartPopup(xx[0].toInt(),haveData, xPx ,yPx,amount,true)
                    }
                }catch (e:Exception){
                }
            }
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {}
            override fun onChartSingleTapped(me: MotionEvent?) {}
            // Ending any gesture closes the popup only when a long press opened it.
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing  && isLongDiss) {
                        popupWindow!!.dismiss()
                    }
                }
            }
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
            override fun onChartDoubleTapped(me: MotionEvent?) {}
        })
        //点击选中值
        line_chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            //当值被选中时调用
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Tap path: same index, pixel and amount derivation as the long press but without
                // a try, and the popup gets its timed close.
                val xPx = h!!.xPx.toString().split(".")[0].toInt()
                val yPx = h.yPx.toString().split(".")[0].toInt()
                val xx = h.x.toString().split(".")
                val haveData = (if (billType == 2) statisticsOutDataList else statisticsIntDataList)!![xx[0].toInt()].statisticsAmount.toDouble()>0
                val format = BigDecimal(h.y.toString()).toString()
                val amount = if ( format.contains(".") && format.split(".").get(1).length<=1 ) format + "0" else format
                isLongDiss = false
                //弹窗显示
                showChartPopup(xx[0].toInt(),haveData,xPx ,yPx, amount,false)
            }
            //不选中时调用
            override fun onNothingSelected() {
            }
        })

        // Month tab shows the arrows, restores the month title and reloads. statisticsMode changes
        // before the network check, so even offline the arrows then step by month.
        tv_month.setOnClickListener {
            iv_left.visibility = View.VISIBLE
            iv_right.visibility = View.VISIBLE
            MobclickAgent.onEvent(requireActivity(), "month")
            tv_month.setTextColorResource(R.color.colorAccent)
            tv_year.setTextColorResource(R.color.color_383838)
            tv_custom.setTextColorResource(R.color.color_383838)
            tv_time.text = "$year" + "年" + "$monthly" + "月"
            statisticsMode = 2
            if (isInternetAvailable()) {
                showProgressDialog(R.string.loaing)
                requestOutData()
            } else {
                showLongToast("网络连接失败")
            }
        }

        // Year tab: same flow with statisticsMode 3 and a year-only title.
        tv_year.setOnClickListener {
            iv_left.visibility = View.VISIBLE
            iv_right.visibility = View.VISIBLE
            MobclickAgent.onEvent(requireActivity(), "year")
            tv_month.setTextColorResource(R.color.color_383838)
            tv_year.setTextColorResource(R.color.colorAccent)
            tv_custom.setTextColorResource(R.color.color_383838)
            tv_time.text = "$year" + "年"
            statisticsMode = 3
            if (isInternetAvailable()) {
                showProgressDialog(R.string.loaing)
                requestOutData()
            } else {
                showLongToast("网络连接失败")
            }
        }

        // Custom tab hides the arrows. When startTime is empty, the range defaults to the current
        // month's first and last day from DateUtil; a range already set is kept.
        tv_custom.setOnClickListener {
            iv_left.visibility = View.GONE
            iv_right.visibility = View.GONE
            MobclickAgent.onEvent(requireActivity(), "custom")
            tv_month.setTextColorResource(R.color.color_383838)
            tv_year.setTextColorResource(R.color.color_383838)
            tv_custom.setTextColorResource(R.color.colorAccent)
            statisticsMode = 0
            if (startTime.isNullOrEmpty()) {
                startTime = DateUtil.getDayHourStr(DateUtil.firstDayOfMonth())
                endTime = DateUtil.getDayHourStr(DateUtil.lastDayOfMonth())
            }
            tv_time.text = "$startTime - $endTime"
            if (isInternetAvailable()) {
                showProgressDialog(R.string.loaing)
                requestOutData()
            } else {
                showLongToast("网络连接失败")
            }
        }
    }

    //收到Event事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: YDFromLoginMsg) {
        // Login messages tagged 1 or 100 reload the statistics; other tags are ignored.
        when (msg.tag) {
            1, 100 -> {
                requestOutData()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A request code of 100 reloads whatever the result code is.
        if (requestCode == 100){
            requestOutData()
        }
    }
}
