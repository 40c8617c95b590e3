/*
 * Shows a detail screen for one book type, chosen by the int extra "accounttype", and lets the
 * user add that type. initView reads the extra first, because the when block that fills the
 * header, labels, summary text and description images depends on it. The ids collected into
 * descIds are handed to the adapter only at the end. A tap on the use button sends a
 * CreateAccountTypeRequst to the server when logged in, or stores it through BillUtils when not.
 * Either success path ends in toComplete, which returns the type to the caller with result code
 * 101 and closes the screen.
 */
package com.jp.account.cloudhigh.ui.home.bill

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.adapter.YDAccoutDescImageAdapter
import com.jp.account.cloudhigh.api.YDApiResult
import com.jp.account.cloudhigh.api.NEW_URL
import com.jp.account.cloudhigh.api.YDRetrofitClient
import com.jp.account.cloudhigh.bean.CreateAccountTypeRequst
import com.jp.account.cloudhigh.ext.isLogin
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.BillUtils
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BillTypeDetailActivityYD : YDBaseActivity(){


    /**
     * Nullable only because it is created inside initView; the non-null assertion at the end of
     * initView relies on that creation happening earlier in the same call.
     */
    private var mYDAccoutDescImageAdapter:YDAccoutDescImageAdapter?=null
    /**
     * Drawable ids of the description images, appended four at a time by the matching type branch
     * and given to the adapter once, after the when block.
     */
    private val descIds: MutableList<Int> = ArrayList()
    /**
     * Stays 0 when the extra is missing; only 1 to 6 match a branch, so any other value leaves the
     * layout defaults and an empty descIds.
     */
    private var accounttype=0
    /**
     * Nothing is prepared here; all setup and data filling happen in initView.
     */
    override fun initData() {
    }

    /**
     * Layout resource the base activity inflates for this screen.
     */
    override fun setLayoutId(): Int {
         return R.layout.activity_bill_type_detail
    }

    override fun initView(savedInstanceState: Bundle?) {


        // Back closes without calling setResult, so the caller does not receive the 101 result
        // that toComplete sends.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text="账本详情"

        StatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        val intent = intent
        // Guards the intent before reading it; a missing extra falls back to 0 through the
        // getIntExtra default.
        if (intent != null) {
            accounttype = intent.getIntExtra("accounttype", 0)
        }
        // The adapter is attached before descIds is filled; it receives the list only at the end
        // of initView.
        mYDAccoutDescImageAdapter= YDAccoutDescImageAdapter()
        findViewById<RecyclerView>(R.id.rv_account_desc)?.adapter=mYDAccoutDescImageAdapter

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_use), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The request carries only booksType, taken from the field at click time, so it
                // uses the value read from the intent.
                val billType = CreateAccountTypeRequst()
                billType.booksType = accounttype
                // The login state decides between creating the type remotely and storing it
                // locally.
                if (isLogin()){
                    // Runs on the main dispatcher, so the toasts and toComplete below touch views
                    // on the UI thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // A fresh client is built on every tap against NEW_URL.
                            val service = YDRetrofitClient(NEW_URL).service
                            // The cast to YDApiResult<*>? throws ClassCastException when the call
                            // returns some other non-null type. That exception ends in the catch
                            // below like any other failure.
                            val result = service.createAccountType(billType) as YDApiResult<*>?
                            if(result!=null&&result.code==200){
                                toComplete()
                            }else{
                                // Only 400 shows the server message. Other codes pass with nothing
                                // shown. A null result throws here and ends in the catch below,
                                // which shows the error.
                                if(result!!.code==400){
                                    ToastUtils.showLong(result.message)
                                }
                            }

                        } catch (e: Exception) {
                            // Any failure, including a network error or a failed cast, is shown as
                            // the exception text. The screen stays open, so the user can tap
                            // again.
                            ToastUtils.showLong(e.toString())
                        }
                    }
                }else{

                    // Offline path: the type is stored locally and the screen completes at once,
                    // with no success check on the insert.
                    BillUtils.insertBillType(billType);
                    toComplete();
                }
            }
        })

        // Each branch sets the same group of views: background, logo, title, tip, labels one to
        // four, second image and the multi-line summary. It then adds four description images.
        // There is no else branch, so an unknown type changes nothing.
        when(accounttype){
            1->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_f33faff_12)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.icon_stand_account_detail)
                findViewById<TextView>(R.id.tv_account_title).text = "标准账本"
                findViewById<TextView>(R.id.tv_account_tip).text = "千万人的记账首选"
                findViewById<TextView>(R.id.tv_account_lable_one).text = "生活"
                findViewById<TextView>(R.id.tv_account_lable_two).text = "家庭"
                findViewById<TextView>(R.id.tv_account_lable_three).text = "个人"
                findViewById<TextView>(R.id.tv_account_lable_four).text = "98899w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.icon_stand_account_detail_label)
                findViewById<TextView>(R.id.tv_account_lable_five).text = "标准账本，理财生活从此刻开始\n帮你轻松管钱告别月光，早日实现财务自由\n培养记账习惯，理性消费"
                descIds.add(R.mipmap.icon_stand_desc_one)
                descIds.add(R.mipmap.icon_stand_desc_two)
                descIds.add(R.mipmap.icon_stand_desc_three)
                descIds.add(R.mipmap.icon_stand_desc_four)

            }
            2->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_fff2f5_12)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.icon_daily_account_detail)
                findViewById<TextView>(R.id.tv_account_title).text = "日常账本"
                findViewById<TextView>(R.id.tv_account_tip).text = "随手记录日常收支"
                findViewById<TextView>(R.id.tv_account_lable_one).text = "消费"
                findViewById<TextView>(R.id.tv_account_lable_two).text = "省钱"
                findViewById<TextView>(R.id.tv_account_lable_three).text = "日常开支"
                findViewById<TextView>(R.id.tv_account_lable_four).text = "98899w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.icon_daily_account_detail_label)
                findViewById<TextView>(R.id.tv_account_lable_five).text = "满足日常生活的记账需求，每一笔开销都有仪式感\n每月一份数据报表，让你随时掌握消费情况\n快捷导入/导出，个人账单明细一目了然"

                descIds.add(R.mipmap.icon_daily_desc_one)
                descIds.add(R.mipmap.icon_daily_desc_two)
                descIds.add(R.mipmap.icon_daily_desc_three)
                descIds.add(R.mipmap.icon_daily_desc_four)
            }
            3->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_fff7e6_12)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.icon_pet_account_detail)
                findViewById<TextView>(R.id.tv_account_title).text = "宠物账本"
                findViewById<TextView>(R.id.tv_account_tip).text = "关注宠物快乐生活"
                findViewById<TextView>(R.id.tv_account_lable_one).text = "狗粮"
                findViewById<TextView>(R.id.tv_account_lable_two).text = "猫粮"
                // The pet type has only two topic labels, so the third is removed from layout.
                findViewById<TextView>(R.id.tv_account_lable_three).visibility=View.GONE
                findViewById<TextView>(R.id.tv_account_lable_four).text = "4229.6w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.icon_pet_accout_detail_label)
                findViewById<TextView>(R.id.tv_account_lable_five).text = "铲屎官账本，记录宠物每一笔\n二级分类，满足各种生活场景\n多宠物管理，爱宠人士必备"
                descIds.add(R.mipmap.icon_pet_desc_one)
                descIds.add(R.mipmap.icon_pet_desc_two)
                descIds.add(R.mipmap.icon_pet_desc_three)
                descIds.add(R.mipmap.icon_pet_desc_four)

            }
            4->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_e9fff5_12)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.icon_business_account_detail)
                findViewById<TextView>(R.id.tv_account_title).text = "生意账本"
                findViewById<TextView>(R.id.tv_account_tip).text = "生意兴隆的必备本"
                findViewById<TextView>(R.id.tv_account_lable_one).text = "开店"
                findViewById<TextView>(R.id.tv_account_lable_two).text = "零售"
                // The business type also has two labels and hides the third.
                findViewById<TextView>(R.id.tv_account_lable_three).visibility=View.GONE
                findViewById<TextView>(R.id.tv_account_lable_four).text = "98899w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.icon_business_account_detail_label)
                findViewById<TextView>(R.id.tv_account_lable_five).text = "生意往来，进货出纳工资省心记\n管理统计负债、净资产，轻松知道个人财务情况\n赚了多少，亏了多少，多维报表，全面呈现"
                descIds.add(R.mipmap.icon_business_desc_one)
                descIds.add(R.mipmap.icon_business_desc_two)
                descIds.add(R.mipmap.icon_business_desc_three)
                descIds.add(R.mipmap.icon_business_desc_four)
            }
            5->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_f6f2ff_12)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.icon_family_account_detail)
                findViewById<TextView>(R.id.tv_account_title).text = "家庭账本"
                findViewById<TextView>(R.id.tv_account_tip).text = "轻松经营家庭账目"
                findViewById<TextView>(R.id.tv_account_lable_one).text = "家庭"
                findViewById<TextView>(R.id.tv_account_lable_two).text = "零售"
                findViewById<TextView>(R.id.tv_account_lable_three).text = "送福利"
                findViewById<TextView>(R.id.tv_account_lable_four).text = "98899w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.icon_family_account_detail_label)
                findViewById<TextView>(R.id.tv_account_lable_five).text = "家庭账本，每一笔都是成长足\n分类吃喝玩乐一应俱全\n专门为家庭场景打造，记录家庭成员的收支流水"
                descIds.add(R.mipmap.icon_family_desc_one)
                descIds.add(R.mipmap.icon_family_desc_two)
                descIds.add(R.mipmap.icon_family_desc_three)
                descIds.add(R.mipmap.icon_family_desc_four)

            }
            6->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_eaf8ff_12)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.icon_financial_accout_detail)
                findViewById<TextView>(R.id.tv_account_title).text = "理财账本"
                findViewById<TextView>(R.id.tv_account_tip).text = "您的掌上投资管家"
                findViewById<TextView>(R.id.tv_account_lable_one).text = "理财"
                findViewById<TextView>(R.id.tv_account_lable_two).text = "项目管理"
                findViewById<TextView>(R.id.tv_account_lable_three).text = "投资"
                // Only the finance type has a fourth topic label; it is made visible here because
                // the other branches never touch it.
                findViewById<TextView>(R.id.tv_account_lable_six).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_account_lable_six).text = "金融"
                findViewById<TextView>(R.id.tv_account_lable_four).text = "3048.8w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.icon_financial_account_detail_label)
                findViewById<TextView>(R.id.tv_account_lable_five).text = "图表功能分析理财状况 ，理财生活从此刻开始\n制定科学理财计划，轻松实现小目标\n全面项目资产管理，帮你管好投资理财账单"
                descIds.add(R.mipmap.icon_financial_desc_one)
                descIds.add(R.mipmap.icon_financial_desc_two)
                // In this branch the image named four is added before the one named three, so that
                // is their order in the list.
                descIds.add(R.mipmap.icon_financial_desc_four)
                descIds.add(R.mipmap.icon_financial_desc_three)

            }
        }

        // Hands the filled list to the adapter. For an unmatched type the list is empty.
        mYDAccoutDescImageAdapter!!.setNewInstance(descIds)
    }

    /**
     * Shared end of both create paths. It returns the chosen type so the caller can tell which
     * book was added.
     */
    fun toComplete(){
        val intent = Intent()
        intent.putExtra("accounttype", accounttype)
        // 101 is a custom result code; the calling screen has to check for this value, not
        // RESULT_OK, to pick up the accounttype extra.
        setResult(101, intent)
        finish()
    }

}
