package com.jp.account.cloudhigh.ui.home

import android.content.Intent
import android.os.Bundle
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.ui.home.bill.BillTypeDetailActivityYD
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.ac_account_book_type.*

/**
 * Lists the six book types. A row opens BillTypeDetailActivityYD for that type; when the book is
 * created there (result 101), this screen hands the same result and "accounttype" back.
 */
class AccountBookTypeActivityYD : YDBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.ac_account_book_type
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener {
            finish()
        }
        // The same icons the book lists show
        iv_stand.setImageResource(R.mipmap.icon_stand_account_small)
        iv_daily.setImageResource(R.mipmap.icon_daily_account_small)
        iv_pet.setImageResource(R.mipmap.icon_pet_account_small)
        iv_business.setImageResource(R.mipmap.icon_business_account_small)
        iv_family.setImageResource(R.mipmap.icon_family_account_small)
        iv_financial.setImageResource(R.mipmap.icon_financial_account_small)
        // Rows in type order 1–6: standard, daily, pet, business, family, financial.
        listOf(ll_stand, ll_daily, ll_pet, ll_business, ll_family, ll_financial).forEachIndexed { index, view ->
            RxUtils.doubleClick(view, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivityForResult(Intent(this@AccountBookTypeActivityYD, BillTypeDetailActivityYD::class.java).apply {
                        putExtra("accounttype", index + 1)
                    }, 200)
                }
            })
        }
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == 101) {
            setResult(101, data)
            finish()
        }
    }
}
