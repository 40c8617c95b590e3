package com.jp.account.cloudhigh.ui.tax

import java.io.Serializable

/**
 * The tax tab's page one as typed: the salary and the rates (percent) are raw texts and may be
 * empty. specialDeductionSum is yuan per month.
 */
class TaxBean(
    val city: String,
    val preTaxSalary: String,
    val specialDeductionSum: Int,
    val personalPension: String,
    val unitPension: String,
    val personalTreatment: String,
    val unitTreatment: String,
    val personalUnemployment: String,
    val unitUnemployment: String,
    val personalInjury: String,
    val unitInjury: String,
    val personalFertility: String,
    val unitFertility: String,
    val personalProvidentFund: String,
    val unitProvidentFund: String
) : Serializable
