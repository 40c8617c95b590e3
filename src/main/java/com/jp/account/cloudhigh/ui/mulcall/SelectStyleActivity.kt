/*
 * Lets the user pick one of four caller-screen styles from a two-column grid, starting with the
 * style from the "style" extra marked as checked. Tapping a cell clears every check and checks the
 * tapped one. Save returns that item's style number under "selectStyle" with result code 103 and
 * closes; back only finishes.
 */
package com.jp.account.cloudhigh.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_select_style.*

class SelectStyleActivity : YDBaseActivity() {
    private var styleItemAdapter: SafeStyleItemAdapter? = null
    private var itemList: ArrayList<StyleItem>? = null

    override fun initView(savedInstanceState: Bundle?) {
        //设置导航栏沉浸式
        val titleBar = findViewById<RelativeLayout>(R.id.rl_style_top)
        StatusBarUtil.setPaddingSmart(this, titleBar)
        StatusBarUtil.darkMode(this, true)
        val style = intent.getIntExtra("style",0)
        itemList = arrayListOf(
            StyleItem(1, R.mipmap.icon_style_1, style == 1),
            StyleItem(2, R.mipmap.icon_style_2, style ==2),
            StyleItem(3, R.mipmap.icon_style_3, style == 3),
            StyleItem(4, R.mipmap.icon_style_4, style == 4)
        )

        // The four items form two rows of two, and vertical scrolling is turned off so the grid
        // stays fixed.
        val layoutManager = object : GridLayoutManager(this, 2, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rcv_style.layoutManager = layoutManager
        styleItemAdapter = SafeStyleItemAdapter()
        rcv_style.adapter = styleItemAdapter
        styleItemAdapter?.setNewInstance(itemList)

        // Start from the preselected style so saving without a click keeps it
        var mPosition = itemList!!.indexOfFirst { it.isCheck }.coerceAtLeast(0)
        // If the incoming style is 0, no cell is checked and `indexOfFirst` gives -1, which is
        // coerced to 0, so saving untouched returns style 1.
        styleItemAdapter?.setOnItemClickListener { adapter, view, position ->
            mPosition = position
            itemList?.forEach {
                it.isCheck = false
            }
            // Every item was just cleared, so this toggle always leaves the tapped cell checked;
            // tapping it again does not uncheck it.
            itemList!![position].isCheck = !itemList!![position].isCheck
            // Rebinds all cells so the overlay on the previously checked cell disappears.
            styleItemAdapter?.notifyDataSetChanged()
        }
        iv_back.setOnClickListener {
            finish()
        }
        tv_save.setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectStyle", itemList!![mPosition].style)
            // The caller has to match result code 103 to read "selectStyle".
            setResult(103, intent)
            finish()
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_select_style
    }

}
