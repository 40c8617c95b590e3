/*
 * Reads each response body fully into a String and returns a copy of the response with a new
 * in-memory body of the same content type; a null body stays null.
 */
package com.jp.account.cloudhigh.api

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 读取响应体后重新封装响应的拦截器
 */
class YDTimingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val contentType = response.body?.contentType()
        val responseBody = response.body?.string()
        return response.newBuilder()
            .body(responseBody?.toResponseBody(contentType))
            .build()
    }
}
