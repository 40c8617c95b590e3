/*
 * Reads the TaxBean and turns each of the twelve rates into a yuan amount of the salary. It sums
 * the six personal amounts to get the taxable income and the monthly tax, then fills every field
 * to two decimals. Only the personal contributions lower the taxable income and the take-home pay;
 * the unit ones are only shown and totalled. actionStart stores the bean under the same key that
 * initView reads.
 */
package com.jp.account.cloudhigh.ui.tax

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_tax_salary_result_sl.*

/**
 * Monthly salary result: each contribution, the taxable income, the individual income tax and the
 * take-home pay, all from the TaxBean the tax tab sends.
 */
class TaxSalaryResultActivitySL : YDBaseActivity() {

    companion object {
        fun actionStart(context: Context, taxBean: TaxBean) {
            val intent = Intent(context, TaxSalaryResultActivitySL::class.java)
            intent.putExtra("taxBean", taxBean)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_tax_salary_result_sl
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        iv_back.setOnClickListener {
            finish()
        }
        // A missing bean or a preTaxSalary that is not a number throws; empty rates are fine
        // because contribution counts them as 0.
        val taxBean = intent.getSerializableExtra("taxBean") as TaxBean
        val salary = taxBean.preTaxSalary.toDouble()

        // Both lists follow the order pension, treatment, unemployment, injury, fertility,
        // provident fund, and the indexes 0 to 5 below rely on it.
        val personal = listOf(
            contribution(salary, taxBean.personalPension),
            contribution(salary, taxBean.personalTreatment),
            contribution(salary, taxBean.personalUnemployment),
            contribution(salary, taxBean.personalInjury),
            contribution(salary, taxBean.personalFertility),
            contribution(salary, taxBean.personalProvidentFund)
        )
        val unit = listOf(
            contribution(salary, taxBean.unitPension),
            contribution(salary, taxBean.unitTreatment),
            contribution(salary, taxBean.unitUnemployment),
            contribution(salary, taxBean.unitInjury),
            contribution(salary, taxBean.unitFertility),
            contribution(salary, taxBean.unitProvidentFund)
        )
        val personalSum = personal.sum()
        // Example: salary 10000, personal contributions 2000 and deductions 1000 give taxable
        // 10000 − 2000 − 5000 − 1000 = 2000, taxed at 3% for 60.
        val taxable = taxableIncome(salary, personalSum, taxBean.specialDeductionSum)
        val tax = monthTax(taxable)

        tv_city.text = taxBean.city
        tv_salary.text = money(salary)
        tv_special_sum.text = money(taxBean.specialDeductionSum.toDouble())
        tv_personal_pension.text = money(personal[0])
        tv_personal_treatment.text = money(personal[1])
        tv_personal_unemployment.text = money(personal[2])
        tv_personal_injury.text = money(personal[3])
        tv_personal_fertility.text = money(personal[4])
        tv_personal_provident_fund.text = money(personal[5])
        tv_unit_pension.text = money(unit[0])
        tv_unit_treatment.text = money(unit[1])
        tv_unit_unemployment.text = money(unit[2])
        tv_unit_injury.text = money(unit[3])
        tv_unit_fertility.text = money(unit[4])
        tv_unit_provident_fund.text = money(unit[5])
        tv_personal_sum.text = money(personalSum)
        tv_unit_sum.text = money(unit.sum())
        tv_taxable.text = money(taxable)
        tv_tax.text = money(tax)
        // Take-home subtracts only the personal contributions and the tax; the special deductions
        // lower the tax but are not taken from the pay. Continuing the example, 10000 − 2000 − 60
        // = 7940.
        tv_after_tax.text = money(salary - personalSum - tax)
    }

    override fun initData() {
    }
}
