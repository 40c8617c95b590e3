package com.jp.account.cloudhigh.ui.tax

/**
 * Monthly threshold of the individual income tax, in yuan.
 */
const val TAX_THRESHOLD = 5000.0

/**
 * A contribution is the salary times its rate in percent. An empty rate counts as 0.
 */
fun contribution(salary: Double, rate: String): Double {
    return salary * (rate.toDoubleOrNull() ?: 0.0) / 100
}

/**
 * Income left after the personal contributions, the threshold and the special deductions. It
 * never goes below 0.
 */
fun taxableIncome(salary: Double, personalContributions: Double, deductionSum: Int): Double {
    return (salary - personalContributions - TAX_THRESHOLD - deductionSum).coerceAtLeast(0.0)
}

/**
 * Rate and quick deduction of the monthly bracket table for the given monthly income.
 */
fun taxBracket(income: Double): Pair<Double, Double> {
    return when {
        income <= 3000 -> Pair(0.03, 0.0)
        income <= 12000 -> Pair(0.10, 210.0)
        income <= 25000 -> Pair(0.20, 1410.0)
        income <= 35000 -> Pair(0.25, 2660.0)
        income <= 55000 -> Pair(0.30, 4410.0)
        income <= 80000 -> Pair(0.35, 7160.0)
        else -> Pair(0.45, 15160.0)
    }
}

/**
 * Tax of one month's taxable income.
 */
fun monthTax(taxable: Double): Double {
    if (taxable <= 0) return 0.0
    val (rate, quickDeduction) = taxBracket(taxable)
    return taxable * rate - quickDeduction
}

/**
 * Year-end bonus taxed on its own: a month salary under the threshold first takes its shortfall
 * off the bonus; bonus / 12 picks the bracket, and tax = bonus × rate − quick deduction.
 */
fun awardsTax(bonus: Double, monthSalary: Double): Double {
    var taxed = bonus
    if (monthSalary < TAX_THRESHOLD) {
        taxed -= TAX_THRESHOLD - monthSalary
    }
    if (taxed <= 0) return 0.0
    val (rate, quickDeduction) = taxBracket(taxed / 12)
    return taxed * rate - quickDeduction
}

fun money(value: Double): String {
    return String.format("%.2f", value)
}
