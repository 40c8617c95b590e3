/*
 * Shows five fixed durations (5, 10, 20, 30, 40) and lets the user pick one. The incoming "time"
 * extra decides which row starts checked. itemList is shared with SafeTimeItemAdapter, and a tap
 * changes it in place. The tap then returns the chosen value through setResult and closes the
 * screen.
 */
package com.jp.account.cloudhigh.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.StatusBarUtil

class StartTimeActivity : YDBaseActivity() {
    private var timeItemAdapter: SafeTimeItemAdapter? = null
    private var itemList: ArrayList<TimeItem>? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_select_time
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this,findViewById(R.id.rl_time_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The default 0 matches no entry, so no row starts checked; for example, time=20 checks
        // only the third row.
        val i = intent.getIntExtra("time", 0)
        itemList = arrayListOf(
            TimeItem(5, i == 5),
            TimeItem(10, i == 10),
            TimeItem(20, i == 20),
            TimeItem(30, i == 30),
            TimeItem(40, i == 40)
        )
        findViewById<RecyclerView>(R.id.rcv_time_item).let { it ->
            it.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                // Vertical scrolling is turned off, so any rows that do not fit the RecyclerView's
                // height cannot be reached.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            timeItemAdapter = SafeTimeItemAdapter()
            it.adapter = timeItemAdapter
            timeItemAdapter?.setNewInstance(itemList)

            timeItemAdapter?.setOnItemClickListener { adapter, _, position ->
                itemList?.forEach {
                    it.isCheck = false
                }
                itemList!![position].isCheck = !itemList!![position].isCheck
                timeItemAdapter?.notifyDataSetChanged()

                val intent = Intent()
                intent.putExtra("selectTime", itemList!![position].time)
                // The caller reads result code 102 and the "selectTime" extra; tapping an already
                // selected row still returns its value.
                setResult(102, intent)
                finish()
            }
        }
    }

    override fun initData() {
    }
}
