/*
 * Holds year, month and week lists of entries, each naming an index within a year.
 */
package com.jp.account.cloudhigh.bean

class YDBillTimeBean {

    var yearList: List<InfoBean>? = null
    var monthList: List<InfoBean>? = null
    var weekList: List<InfoBean>? = null

    class InfoBean {
        var indexName: String? = null
        var year: Int? = null
        var index: Int? = null
    }


}
