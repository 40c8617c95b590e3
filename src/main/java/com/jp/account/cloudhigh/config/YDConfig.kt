/*
 * Reads and writes app flags in the "app_config" SPUtils store, one key per flag, with each getter
 * supplying a default for an unset key. The token flag is the exception: it lives only in the
 * gotTOKEN field, so it starts as false in each new process. Each save/set method pairs with its
 * matching getter, and none of them depends on call order.
 */
package com.jp.account.cloudhigh.config

import com.jp.account.cloudhigh.util.SPUtils

object YDConfig {
    private const val CONFIG_NAME = "app_config"
    private const val IS_FIRST_APP = "is_first_app"
    private const val AGREEMENT_STATUS = "agreement_status"
    private const val NOTICE_STYLE = "notice_style"
    private const val NOTICE_SHOW = "notice_show"
    private const val IS_TOUTIAO_FIRST = "is_toutiao_first"
    /**
     * Renaming this key string would lose any value already saved under it.
     */
    private const val IS_TOUTIAO_SECOND = "is_toutiao_scoend"
    private const val FIRST_TOUTIAO_TIME = "first_toutiao_time"
    /**
     * Public var, so it can be changed directly as well as through setGotToken.
     */
    var gotTOKEN = false


    fun hasGotToken(): Boolean {
        return gotTOKEN
    }

    fun setGotToken(gotTOKEN: Boolean) {
        this.gotTOKEN = gotTOKEN
    }


    fun isFirstApp(): Boolean {
        // Defaults to true, so a fresh install reads as a first launch until saveFirstApp(false)
        // is called.
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_FIRST_APP, true)
    }

    fun saveFirstApp(first: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(IS_FIRST_APP, first)
    }

    fun saveAgreement(agree: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS, agree)
    }

    fun isAgree(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS, false)
    }

    fun saveNotice(isWhite: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_STYLE, isWhite)
    }

    fun isWhite(): Boolean {
        // Defaults to true, so the white style applies until something else is saved.
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_STYLE, true)
    }

    fun saveNoticeShow(isShow: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_SHOW, isShow)
    }

    fun isShowNotice(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_SHOW, false)
    }




    fun isToutiaoFirst(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_TOUTIAO_FIRST, true)
    }

    fun setToutiaoFirst(agree: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(IS_TOUTIAO_FIRST, agree)
    }

    fun isToutiaoSecond(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_TOUTIAO_SECOND, true)
    }

    fun setToutiaoSecond(agree: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(IS_TOUTIAO_SECOND, agree)
    }

    fun setToutiaoFirstTime(time: Int) {
        SPUtils.getInstance(CONFIG_NAME).put(FIRST_TOUTIAO_TIME, time)
    }

    fun getToutiaoFirstTime(): Int {
       // No default is passed here, so an unset key falls back to whatever SPUtils.getInt returns
       // on its own.
       return SPUtils.getInstance(CONFIG_NAME).getInt(FIRST_TOUTIAO_TIME)
    }



}
