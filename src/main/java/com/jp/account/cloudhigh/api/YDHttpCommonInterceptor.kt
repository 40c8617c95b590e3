package com.jp.account.cloudhigh.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds every entry of the common parameters as a request header.
 */
class YDHttpCommonInterceptor(private val headers: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headers) {
            builder.addHeader(key, value.toString())
        }
        return chain.proceed(builder.build())
    }
}
