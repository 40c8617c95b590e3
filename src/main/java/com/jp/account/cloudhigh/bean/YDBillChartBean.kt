package com.jp.account.cloudhigh.bean

/**
 * Amounts arrive as display strings; a null field means that value was not supplied.
 */
class YDBillChartBean {
    var totalAmount: String? = null//总金额
    var averageAmount: String = "0.00"//平均金额
    var billType: Int? = null//账单类型
    var startDate: String? = null//开始时间
    var endDate: String? = null//结束时间
    /**
     * Mutable so the lists can be edited in place.
     */
    var typeStatisticsList: MutableList<TypeStatisticsList>? = null//账单类型统计集合
    var tagStatisticsList: MutableList<TagStatisticsList>? = null//标签统计集合
    var statisticsDataList: MutableList<StatisticsDataList>? = null//统计数据集合

    class TypeStatisticsList {
        var billName: String? = null
        var totalAmount: String? = null//总金额
        /**
         * Numeric share kept beside the text form in percentage, so a chart needs no string
         * parsing.
         */
        var ratio: Double? = null
        var percentage: String? = null//百分比
    }


    class TagStatisticsList {
        var tagName: String? = null
        var totalAmount: String? = null
        var ratio: Double? = null
        var percentage: String? = null
    }

    class StatisticsDataList {
        var index: String? = null//索引名称
        var indexStartDate: String? = null//索引开始时间
        var indexEndDate: String? = null//索引结束时间
        /**
         * Never null: it defaults to an empty string, unlike the nullable amounts elsewhere in
         * this bean.
         */
        var statisticsAmount: String = ""//账单统计金额
    }
}
