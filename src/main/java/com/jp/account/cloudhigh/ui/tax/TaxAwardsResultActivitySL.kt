/*
 * Parses the two texts, taxes the bonus with awardsTax and shows the bonus, the salary, the tax
 * and the bonus after tax, each to two decimals.
 */
package com.jp.account.cloudhigh.ui.tax

import android.os.Bundle
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_tax_awards_result_sl.*

/**
 * Year-end bonus result from the raw "preTaxIncome" (bonus) and "monthSalary" texts: the bonus
 * tax and the bonus after tax.
 */
class TaxAwardsResultActivitySL : YDBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_tax_awards_result_sl
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        iv_back.setOnClickListener {
            finish()
        }
        // Both extras must be present and numeric; a missing or non-numeric text throws here.
        val bonus = intent.getStringExtra("preTaxIncome")!!.toDouble()
        val monthSalary = intent.getStringExtra("monthSalary")!!.toDouble()
        // Example: bonus 36000 with salary 8000 has no shortfall; 36000 / 12 = 3000 falls in the
        // 3% bracket, so the tax is 1080 and 34920 is left.
        val tax = awardsTax(bonus, monthSalary)
        tv_awards.text = money(bonus)
        tv_month_salary.text = money(monthSalary)
        tv_tax.text = money(tax)
        tv_after_tax.text = money(bonus - tax)
    }

    override fun initData() {
    }
}
