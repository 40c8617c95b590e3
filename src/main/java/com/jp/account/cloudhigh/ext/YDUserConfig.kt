package com.jp.account.cloudhigh.ext

import com.jp.account.cloudhigh.bean.YDUserBean

/**
 * The current user (tourist or signed in) in memory; null until the token request answers.
 */
class YDUserConfig private constructor() {

    var JZUserBean: YDUserBean? = null

    fun getUserBean(): YDUserBean? = JZUserBean

    companion object {
        private val single by lazy { YDUserConfig() }

        @JvmStatic
        fun getInstance() = single
    }
}
