package com.jp.account.cloudhigh.api

import okhttp3.OkHttpClient

/**
 * Retrofit client for one host type; every caller builds a new one with NEW_URL.
 */
class YDRetrofitClient(hostType: Int) : YDBaseRetrofitClient() {
    val service: YDApiService = getService(YDApiService::class.java, hostType)

    /**
     * The defaults set by YDBaseRetrofitClient are kept as they are.
     */
    override fun handleBuilder(builder: OkHttpClient.Builder) {
    }
}
