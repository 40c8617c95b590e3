/*
 * Wraps home-bill data for a sectioned list. One constructor sets the header flag and a
 * DailyBillDetail; the other makes a non-header item holding a UserAccountBook and leaves the
 * other field null.
 */
package com.jp.account.cloudhigh.ui.home

import com.chad.library.adapter.base.entity.SectionEntity
import com.jp.account.cloudhigh.bean.YDHomeBillBean

class RRHomeSection : SectionEntity {
    override var isHeader: Boolean = false

    var dailyBillDetail: YDHomeBillBean.DailyBillDetail? = null

    var userAccountBook: YDHomeBillBean.DailyBillDetail.UserAccountBook? = null

    constructor(boolean: Boolean, dailyBillDetail: YDHomeBillBean.DailyBillDetail) {
        this.isHeader = boolean
        this.dailyBillDetail = dailyBillDetail
    }

    constructor(userAccountBook: YDHomeBillBean.DailyBillDetail.UserAccountBook) {
        this.userAccountBook = userAccountBook

    }


}
