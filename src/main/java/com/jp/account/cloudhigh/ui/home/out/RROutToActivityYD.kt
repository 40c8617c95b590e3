/*
 * Exports the bills of one date range to a CSV file and hands that file to ShareFile. initView
 * fills the start and end fields, the date dialogs rewrite them through setDialog, and the confirm
 * button checks order and span before calling requestDate. requestDate reads both fields, fills
 * dateMap with startDate, endDate and booksType, calls exportDataList and writes one line per 支出
 * or 收入 row through the shared fw writer. The request runs in a coroutine held in launch, which
 * onDestroy cancels.
 */
package com.jp.account.cloudhigh.ui.home.out

import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.api.YDApiResult
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.DateBean
import com.jp.account.cloudhigh.bean.DateBeanItem
import com.jp.account.cloudhigh.dialog.RRDateDialogYD
import com.jp.account.cloudhigh.ext.againLogin
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ext.tokenStatusInvalid
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.DateUtil
import com.jp.account.cloudhigh.util.FileUtils
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.ShareFile
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.ToastUtils
import com.jp.account.cloudhigh.util.isInternetAvailable
import java.io.File
import java.io.FileWriter
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RROutToActivityYD: YDBaseActivity() {

    var view: View? = null
    /**
     * Writer of the current export: requestDate opens it, writes through it and closes it in its
     * finally block, and it keeps pointing at that closed writer afterwards.
     */
    var fw: FileWriter? = null
    /**
     * Request body for exportDataList; LinkedHashMap keeps the keys in insertion order, and each
     * request overwrites the same three keys instead of building a new map.
     */
    val dateMap: MutableMap<String, Any> = LinkedHashMap()
    /**
     * Job of the latest export coroutine, which runs in a CoroutineScope made just for it and not
     * bound to the activity.
     */
    private var launch: Job? = null
    val path1 = Environment.getExternalStorageDirectory().toString() + "/MyTest"
    val file = File(path1)
    var dateDialog: RRDateDialogYD? = null

    var accountType = 1 // 账本类型，作为 booksType 提交

    override fun onDestroy() {
        super.onDestroy()
        // The export scope has no lifecycle of its own, so this cancel is what stops a running
        // export once the activity is destroyed.
        launch?.cancel()
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_out_to
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))

        // Defaults to 1 when the caller sets no accountType extra.
        accountType = intent.getIntExtra("accountType", 1)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The start field shows what DateUtil.appendTime returns for now with -30, and the end
        // field shows today, both as yyyy-MM-dd, the format every later parse expects.
        findViewById<TextView>(R.id.tv_start_time).text = sdf.format(DateUtil.appendTime(Date(System.currentTimeMillis()), -30))
        findViewById<TextView>(R.id.tv_end_time).text = sdf.format(Date(System.currentTimeMillis()))
    }

    override fun initData() {
        RxUtils.doubleClick(findViewById(R.id.cl_start), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Each click builds a fresh dialog seeded with the field's current text, replacing
                // any dialog held in dateDialog before.
                dateDialog = RRDateDialogYD(
                    this@RROutToActivityYD,
                    findViewById<TextView>(R.id.tv_start_time).text.toString()
                )
                val window = dateDialog!!.window
                window!!.setGravity(Gravity.BOTTOM)
                setDialog(findViewById<TextView>(R.id.tv_start_time))
                dateDialog!!.show()
            }
        })
        RxUtils.doubleClick(findViewById(R.id.cl_end), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Same as the start picker, but bound to the end field.
                dateDialog = RRDateDialogYD(
                    this@RROutToActivityYD,
                    findViewById<TextView>(R.id.tv_end_time).text.toString()
                )
                val window = dateDialog!!.window
                window!!.setGravity(Gravity.BOTTOM)
                setDialog(findViewById<TextView>(R.id.tv_end_time))
                dateDialog!!.show()
            }
        })

        RxUtils.doubleClick(findViewById(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        RxUtils.doubleClick(findViewById(R.id.btn_confirm), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val startTime = findViewById<TextView>(R.id.tv_start_time).text
                val endTime = findViewById<TextView>(R.id.tv_end_time).text

                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val date1 = sdf.parse(startTime as String)
                val date2 = sdf.parse(endTime as String)
                // Only a start after the end is rejected; equal dates pass, so a one-day export is
                // allowed.
                if (date1.time > date2.time) {
                    showLongToast("结束时间必须大于等于开始时间")
                    return
                }
                val intervalDays = DateUtil.getIntervalDays2(startTime, endTime)
                // Spans above 366 as counted by DateUtil.getIntervalDays2 stop here; a span of
                // exactly 366 passes.
                if (intervalDays > 366) {
                    showLongToast("目标范围不能超出366天")
                    return
                }
                // Reached only when both checks pass; requestDate reads the fields again instead
                // of taking these values.
                requestDate()
            }
        })

    }

    fun requestDate() {
        // Without a connection nothing is created or written, and only a toast is shown.
        if (isInternetAvailable()) {
            launch = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val path = "/" + resources.getString(R.string.app_name)
                    // The name is the app name, 账单, the two field texts joined by 至, and .csv;
                    // FileWriter truncates, so a second export of the same range replaces the
                    // first file.
                    val outUri = resources.getString(R.string.app_name) + "账单" + findViewById<TextView>(
                        R.id.tv_start_time
                    ).text + " 至 " + findViewById<TextView>(R.id.tv_end_time).text + ".csv"
                    val externalFilesDir = FileUtils.getDir(this@RROutToActivityYD)
                    // Creates the app-named folder under FileUtils.getDir's directory on first
                    // use; a null directory throws at the !! and ends in the catch below.
                    if (!File(externalFilesDir!!.absolutePath + path).exists()) {
                        File(externalFilesDir.absolutePath + path).mkdirs() //创建文件夹
                    }

                    val file = File(externalFilesDir.absolutePath + path, outUri)
                    fw = FileWriter(file)

                    val calendar = Calendar.getInstance()
                    // Parsing and formatting again turns the field text into yyyy-MM-dd for the
                    // request.
                    calendar.time = DateUtil.strToDate(
                        findViewById<TextView>(R.id.tv_start_time).text.toString(),
                        "yyyy-MM-dd"
                    )
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val startDate = simpleDateFormat.format(calendar.time)
                    val calendar1 = Calendar.getInstance()
                    calendar1.time = DateUtil.strToDate(
                        findViewById<TextView>(R.id.tv_end_time).text.toString(),
                        "yyyy-MM-dd"
                    )
                    val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd")
                    val endDate = simpleDateFormat1.format(calendar1.time)
                    // The keys sent to exportDataList; booksType carries the account type from the
                    // intent.
                    dateMap["startDate"] = startDate
                    dateMap["endDate"] = endDate
                    dateMap["booksType"] = accountType

                    val repository = YDRetrofitClient(NEW_URL).service

                    val dateList: YDApiResult<DateBean> =
                        repository.exportDataList(dateMap)

                    // 200 is the only success code; any other code goes to the token check or is
                    // shown as the server message.
                    if (dateList.code == 200) {
                        // A null or empty list writes no header or rows and only shows 该时间段无数据.
                        if (dateList.data != null && dateList.data.size > 0) {
                            fw!!.write("日期,收支类型,类别,金额,备注,\n")
                            for (item: DateBeanItem in dateList.data) {
                                // #.00 always prints two decimals and drops a zero integer part:
                                // 12.5 becomes 12.50 and 0.5 becomes .50, so an expense of 12.5 is
                                // written as -12.50.
                                val format = DecimalFormat("#.00")
                                val bigDecimal = BigDecimal(item.billAmount)
                                val money = format.format(bigDecimal)
                                // Only 支出 rows (written with "-") and 收入 rows (written with "+")
                                // reach the file. Rows of any other type name are skipped.
                                // Name and remark may hold a comma, quote or line break: csvField quotes them then.
                                if (TextUtils.equals(item.billTypeName, "支出")) {
                                    fw!!.write(item.billDate + "," + item.billTypeName + "," + csvField(item.billName) + ",-" + money + "," + csvField(item.remarks) + "\n")
                                } else if (TextUtils.equals(item.billTypeName, "收入")) {
                                    fw!!.write(item.billDate + "," + item.billTypeName + "," + csvField(item.billName) + ",+" + money + "," + csvField(item.remarks) + "\n")
                                }
                            }
                            // Reached only when the list had rows; the file goes to
                            // ShareFile.openFileByApp.
                            ShareFile.openFileByApp(this@RROutToActivityYD, file)
                        } else {
                            showLongToast("该时间段无数据")
                        }
                    } else {
                        // An invalid token sends the user to log in again; other failures show the
                        // server message.
                        if (tokenStatusInvalid(dateList.code, dateList.message))
                            againLogin(this@RROutToActivityYD)
                        else showLongToast(dateList.message)
                    }
                } catch (e: Exception) {
                    // Any failure, from a null directory to a request or parse error, is shown as
                    // the exception text.
                    showLongToast(e.toString())
                } finally {
                    // Closes the writer on every path that reaches the finally block, failures
                    // included; an error while closing is only printed.
                    if (fw != null) {
                        try {
                            fw!!.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }

            }
        } else {
            showLongToast("网络连接失败")
        }
    }

    /**
     * One CSV field: in quotes, with each quote doubled, when it holds a comma, a quote or a line
     * break; otherwise as it is.
     */
    private fun csvField(field: String?): String =
        if (field != null && field.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + field.replace("\"", "\"\"") + "\"" else "$field"

    /**
     * Binds the dialog's yes and no callbacks to the given field. Each click builds a new dialog
     * in dateDialog, so this must run after that assignment.
     */
    fun setDialog(textView: TextView) {
        dateDialog!!.setMonitorClose(object : RRDateDialogYD.OnBtnSelect {
            override fun onYes(content: String?) {
                // The picked content goes into whichever field this binding was made for, so one
                // callback serves both pickers.
                textView.text = content
                dateDialog!!.dismiss()

                // Warns right after a pick; the chosen date stays in the field either way.
                verifyTime()
            }

            override fun onNo() {
                // Cancel closes the dialog and leaves the field unchanged.
                dateDialog!!.dismiss()
            }
        })
    }

    /**
     * Same order and span checks as the confirm button, but it only shows a toast through
     * ToastUtils and blocks nothing, so the checks in the confirm handler are what stop an export.
     */
    fun verifyTime() {
        val startTime = findViewById<TextView>(R.id.tv_start_time).text
        val endTime = findViewById<TextView>(R.id.tv_end_time).text

        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date1 = sdf.parse(startTime as String)
        val date2 = sdf.parse(endTime as String)
        if (date1.time > date2.time) {
            ToastUtils.showLong("结束时间必须大于等于开始时间")
        }
        val intervalDays = DateUtil.getIntervalDays2(startTime, endTime)
        if (intervalDays > 366) {
            ToastUtils.showLong("目标范围不能超出366天")
        }

    }
}
