/*
 * Keeps a list of reminder times that the user edits on screen. The list is loaded from
 * SharedPreUtils under the key "timeList" and shown in a swipe-menu RecyclerView. New times come
 * from RRTimeDialogYD, and each row's right-side menu deletes its entry. After an add or a delete,
 * the whole list is saved under the same key. GXTimeService is then started, or, if it is already
 * running, YDFromLoginMsg(30) is posted on EventBus. An empty-state image and text take the list's
 * place whenever it has no entries.
 */
package com.jp.account.cloudhigh.ui.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDClockAapter
import com.jp.account.cloudhigh.bean.YDClockBean
import com.jp.account.cloudhigh.bean.YDFromLoginMsg
import com.jp.account.cloudhigh.dialog.RRTimeDialogYD
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.service.GXTimeService
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.SharedPreUtils
import com.jp.account.cloudhigh.util.SizeUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

import kotlinx.android.synthetic.main.ac_clock.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class RRClockActivityYD : YDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.ac_clock
    }

    /**
     * Stays null until initView runs; initData dereferences it with !!, so initView has to run
     * first.
     */
    var dialog: RRTimeDialogYD? = null
    /**
     * This list is mutated in place by the add and delete paths and handed to the adapter again
     * after each change.
     */
    var timeList = ArrayList<YDClockBean>()

    var clockAdapter: YDClockAapter? = null

    /**
     * Holds the result of the duplicate scan in onYes and is read only right after that loop.
     */
    var isSame: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        dialog = RRTimeDialogYD(this)
        val dialogWindow = dialog!!.window
        // Anchors the dialog to the bottom of the screen; !! assumes the dialog already has a
        // window.
        dialogWindow!!.setGravity(Gravity.BOTTOM)
    }

    override fun initData() {
        clockAdapter = YDClockAapter()
        // The key must match the one used by both setDataTimeList calls, or saved times would not
        // be read back.
        timeList = SharedPreUtils.getInstance().getDataTimeList("timeList") as ArrayList<YDClockBean>
        // Only the empty case is handled here; the list view stays visible by default.
        if (timeList.isEmpty()) {
            iv_center.visibility = View.VISIBLE
            tv_text.visibility = View.VISIBLE
            rv_month_bill!!.visibility = View.GONE
        }
        val mLinearLayoutManager =
            LinearLayoutManager(this)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_month_bill!!.layoutManager = mLinearLayoutManager

        rv_month_bill!!.setSwipeMenuCreator(
            mSwipeMenuCreator
        )
        rv_month_bill!!.setOnItemMenuClickListener(
            mItemMenuClickListener
        )
        // The footer is added whatever the list holds, so it shows even after the last time is
        // deleted.
        val viewFoot =
            LayoutInflater.from(this).inflate(R.layout.layout_foot_not, null)
        rv_month_bill!!.addFooterView(viewFoot)
        viewFoot.setOnClickListener {
            startActivity(Intent(this, RRHowSetActivityYD::class.java))
        }
        rv_month_bill!!.adapter = clockAdapter

        clockAdapter!!.setList(timeList)

        dialog!!.setMonitorClose(object : RRTimeDialogYD.OnBtnSelect {
            override fun onNo() {
                dialog!!.dismiss()
            }

            override fun onYes(time: String) {
                // Times are compared as exact strings. For example, with saved times A and B and B
                // picked, A fails, B matches, the toast shows, isSame becomes true and nothing is
                // added.
                if (timeList.size > 0) {
                    for (value in timeList) {
                        if (TextUtils.equals(
                                value.time,
                                time
                            )
                        ) {
                            showLongToast("已添加该时间的提醒")
                            isSame = true
                            break
                        }
                        // This is reset on each non-matching entry, so a true left over from an
                        // earlier confirm cannot block a new time.
                        isSame = false
                    }
                    if (!isSame) {
                        timeList.add(
                            YDClockBean(
                                time
                            )
                        )
                    }
                } else {
                    timeList.add(
                        YDClockBean(
                            time
                        )
                    )
                }
                // Saves even when a duplicate was rejected, rewriting the list unchanged.
                SharedPreUtils.getInstance().setDataTimeList("timeList", this@RRClockActivityYD.timeList)
                // Checks for the service by its class name string; the add and delete paths share
                // the same start-or-notify step.
                if (!GXTimeService().isServiceRunning(
                        this@RRClockActivityYD,
                        "com.jp.account.cloudhigh.service.GXTimeService"
                    )
                ) {
                    val intent =
                        Intent(this@RRClockActivityYD, GXTimeService::class.java)
                    this@RRClockActivityYD.startService(intent)
                } else {
                    EventBus.getDefault().post(YDFromLoginMsg(30))
                }

                // After onYes the list always has at least one entry, so this only restores the
                // list view.
                if (timeList.isNotEmpty()) {
                    iv_center.visibility = View.GONE
                    tv_text.visibility = View.GONE
                    rv_month_bill!!.visibility = View.VISIBLE
                }
                clockAdapter!!.setList(timeList)
                dialog!!.dismiss()
            }
        })

        // Through RxUtils.doubleClick, tv_add opens the time dialog.
        RxUtils.doubleClick(tv_add, object : RxUtils.OnEvent {
            override fun onEventClick() {
                dialog!!.show()
            }
        })
        iv_back.onClick { finish() }
    }


    /**
     * Gives every row one right-side item, 67 dp wide converted to pixels, at full row height; the
     * other menus are left empty.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->

        val width: Int = 67
        val closeItem: SwipeMenuItem = SwipeMenuItem(this)
            .setBackgroundColor(resources.getColor(R.color.color_FE6A69))
            .setText("删除")
            .setTextColor(resources.getColor(R.color.color_ffffff))
            .setWidth(SizeUtils.dp2px(width.toFloat()))
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        // 各种文字和图标属性设置。

        rightMenu.addMenuItem(closeItem)
    }


    private val mItemMenuClickListener =
        OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            // adapterPosition is used directly as the index into timeList.
            timeList.removeAt(adapterPosition)
            if (timeList.isEmpty()) {
                iv_center.visibility = View.VISIBLE
                tv_text.visibility = View.VISIBLE
                rv_month_bill!!.visibility = View.GONE
            }
            clockAdapter!!.setList(timeList)
            // Saving after the removal keeps the stored list in step with what is shown.
            SharedPreUtils.getInstance().setDataTimeList("timeList", this@RRClockActivityYD.timeList)
            if (!GXTimeService().isServiceRunning(
                    this@RRClockActivityYD,
                    "com.jp.account.cloudhigh.service.GXTimeService"
                )
            ) {
                val intent =
                    Intent(this@RRClockActivityYD, GXTimeService::class.java)
                this@RRClockActivityYD.startService(intent)
            } else {
                EventBus.getDefault().post(YDFromLoginMsg(30))
            }
        }
}
