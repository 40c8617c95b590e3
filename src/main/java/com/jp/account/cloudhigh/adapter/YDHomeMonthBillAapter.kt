/*
 * Binds a sectioned list in which header sections show a day's date, weekday and any nonzero
 * income and expense totals, and item sections show one bill. Each bill row has its label, an
 * optional tag, a signed amount and an icon. Every bill row sits in a SwipeRevealLayout bound
 * through one shared ViewBinderHelper, keyed by the bill id, so at most one row is open at a time.
 * Taps on tv_delete and ll_bill_details go to the host's child click listener.
 */
package com.jp.account.cloudhigh.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.home.RRHomeSection
import com.jp.account.cloudhigh.util.BillUtils
import java.math.BigDecimal

class YDHomeMonthBillAapter(var mcontext: Context, data: MutableList<RRHomeSection>) :
    BaseSectionQuickAdapter<RRHomeSection, BaseViewHolder>(
        R.layout.item_rv_home_bill_hea,
        R.layout.item_rv_home_bill_details,
        data
    ) {
    /**
     * Shared by all rows, this helper holds each swipe layout's open or closed state under the key
     * passed to bind.
     */
    var binderHelper: ViewBinderHelper? = null

    init {
        addChildClickViewIds(R.id.tv_delete)

        addChildClickViewIds(R.id.ll_bill_details)

        binderHelper = ViewBinderHelper()
        // Opening one row closes any other open row.
        binderHelper!!.setOpenOnlyOne(true)
    }

    override fun convert(holder: BaseViewHolder, item: RRHomeSection) {
        val mUserAccountBook = item.userAccountBook
        val tvLabelName = holder.getView<TextView>(R.id.tv_label_name)
        tvLabelName.setText(mUserAccountBook?.billName)

        val mTvYouhui: TextView = holder.getView(R.id.tv_youhui)
        val mTvHidden: TextView = holder.getView(R.id.tv_label)
        // Both views are hidden first so that a recycled holder does not keep a tag from an
        // earlier bill. tv_label is never shown again in this method.
        mTvYouhui.setVisibility(View.GONE)
        mTvHidden.setVisibility(View.GONE)
        if (!mUserAccountBook?.tagName.isNullOrEmpty()) {
            mTvYouhui.setVisibility(View.VISIBLE)
            mTvYouhui.setText(mUserAccountBook?.tagName)
        }




        val tvAmount = holder.getView<TextView>(R.id.tv_amount)
        // The item must carry a userAccountBook, or this line throws. Bills of the expense type
        // get a leading minus sign, and all other types show the amount unsigned. For example,
        // 12.5 is shown as -12.5.
        if (mUserAccountBook!!.billTypeName.equals("支出")) {
            var mBigDecimal: BigDecimal = BigDecimal(mUserAccountBook!!.billAmount.toString())

            tvAmount.setText("-$mBigDecimal")
        } else {
            var mBigDecimal: BigDecimal = BigDecimal(mUserAccountBook!!.billAmount.toString())
            tvAmount.setText(mBigDecimal.toString())
        }
        var mivIcon = holder.getView<ImageView>(R.id.iv_icon)
        Glide.with(context).load(BillUtils.getLabelIcon(mUserAccountBook!!.billName))
            .into(mivIcon)

        // The last row of the whole list, counting header rows, gets the bottom-rounded
        // background. Every other row is reset to plain white.
        if (holder.getAdapterPosition() == data.size - 1) {
            holder.setBackgroundResource(R.id.ll_bill_details, R.drawable.shape_fff_10_bottom)
        } else {
            holder.setBackgroundColor(R.id.ll_bill_details, mcontext.resources.getColor(R.color.color_ffffff))
        }

        addChildClickViewIds(R.id.ll_bill_details)
        val mswipeRevealLayout: SwipeRevealLayout = holder.getView(R.id.swipe_layout)
        val swipeParams = mswipeRevealLayout.getLayoutParams() as LinearLayout.LayoutParams?
        swipeParams!!.width = mcontext.resources.displayMetrics.widthPixels
        mswipeRevealLayout.setLayoutParams(swipeParams)
        // The bill id is the key under which the helper remembers and restores this row's swipe
        // state.
        binderHelper!!.bind(mswipeRevealLayout, mUserAccountBook.id.toString())
        // Drag stays enabled so the row can be swiped.
        mswipeRevealLayout.setLockDrag(false)
    }

    override fun convertHeader(helper: BaseViewHolder, item: RRHomeSection) {
        val mDailyBillDetail = item.dailyBillDetail

        val tvDate = helper.getView<TextView>(R.id.tv_date)
        tvDate.setText(mDailyBillDetail?.billDate)

        val mTvWeek: TextView = helper.getView(R.id.tv_week)
        mTvWeek.setText(mDailyBillDetail?.weekFlag)

        val mTvIncome: TextView = helper.getView(R.id.tv_month_income)
        // An amount counts as zero only when its text is exactly "0", "0.0" or "0.00". For
        // example, "0.000" would still be shown.
        if (mDailyBillDetail?.incomeAmount.toString() != "0.00" && mDailyBillDetail?.incomeAmount.toString() != "0" && mDailyBillDetail?.incomeAmount.toString() != "0.0") {
            // A day with no bills hides its income even when the total is nonzero.
            if (mDailyBillDetail!!.userAccountBooks != null && mDailyBillDetail!!.userAccountBooks!!.size > 0) {
                mTvIncome.setVisibility(View.VISIBLE)
                mTvIncome.setText("收入：" + mDailyBillDetail.incomeAmount)
            } else {
                mTvIncome.setVisibility(View.GONE)
            }
        } else {
            mTvIncome.setVisibility(View.GONE)
        }
        val mTvExpend: TextView = helper.getView(R.id.tv_month_expend)
        // The expense total uses the same zero-text test and non-empty bill-list test as the
        // income total.
        if (mDailyBillDetail?.expenditureAmount.toString() != "0.00" && mDailyBillDetail?.expenditureAmount.toString() != "0" && mDailyBillDetail?.expenditureAmount.toString() != "0.0") {
            if (mDailyBillDetail!!.userAccountBooks != null && mDailyBillDetail!!.userAccountBooks!!.size > 0) {
                mTvExpend.setVisibility(View.VISIBLE)
                mTvExpend.setText("支出：" + mDailyBillDetail.expenditureAmount)
            } else {
                mTvExpend.setVisibility(View.GONE)
            }
        } else {
            mTvExpend.setVisibility(View.GONE)
        }
    }
}
