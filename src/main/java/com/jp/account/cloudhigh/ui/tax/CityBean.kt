package com.jp.account.cloudhigh.ui.tax

import java.io.Serializable

/**
 * One city of assets/cities.json. The rates are percentages kept as the text the tax tab puts in
 * its fields. Titles of ids below 8 carry a two-character prefix that the tab drops.
 */
class CityBean(
    val id: Int,
    val title: String,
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
