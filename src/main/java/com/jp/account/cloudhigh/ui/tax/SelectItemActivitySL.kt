/*
 * Offers the five fixed deductions as a multiple-choice list and ticks the ones the caller passed
 * in. On confirm it returns the ticked items with their count and monthly total. While the screen
 * is open, the ListView's checked state holds the live selection. itemList.isCheck is only synced
 * from it at start and again at confirm.
 */
package com.jp.account.cloudhigh.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_select_item_sl.*

/**
 * Multiple choice of the special additional deductions, starting from the "itemList" it is given.
 * Confirming returns "count", "sum" (yuan per month) and the chosen "itemList".
 */
class SelectItemActivitySL : YDBaseActivity() {

    // The caller's items are matched to these entries by name only, so a renamed entry would no
    // longer be restored as ticked.
    private val itemList = arrayListOf(
        SpecialItem("子女教育", 1000, false),
        SpecialItem("继续教育", 400, false),
        SpecialItem("住房贷款利息", 1000, false),
        SpecialItem("住房租金", 1500, false),
        SpecialItem("赡养老人", 2000, false)
    )

    override fun setLayoutId(): Int {
        return R.layout.activity_select_item_sl
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        // Leaving by back finishes without setResult, so the caller receives a cancelled result
        // and keeps its old choice.
        iv_back.setOnClickListener {
            finish()
        }
        lv_item.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        lv_item.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_multiple_choice,
            itemList.map { "${it.name}（${it.amount}元/月）" })
        // An item is ticked only if the passed list has one with the same name still marked
        // isCheck; a missing extra leaves everything unticked.
        val selected = intent.getParcelableArrayListExtra<SpecialItem>("itemList")
        itemList.forEachIndexed { index, item ->
            item.isCheck = selected?.any { it.name == item.name && it.isCheck } == true
            lv_item.setItemChecked(index, item.isCheck)
        }
        tv_sure.setOnClickListener {
            // The user's ticks live in the ListView, so they are copied back into itemList before
            // filtering.
            itemList.forEachIndexed { index, item ->
                item.isCheck = lv_item.isItemChecked(index)
            }
            val chosen = ArrayList(itemList.filter { it.isCheck })
            val intent = Intent()
            intent.putExtra("count", chosen.size)
            // Example: ticking the first item (1000) and the fourth (1500) returns count 2 and sum
            // 2500.
            intent.putExtra("sum", chosen.sumOf { it.amount })
            intent.putParcelableArrayListExtra("itemList", chosen)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
    }
}
