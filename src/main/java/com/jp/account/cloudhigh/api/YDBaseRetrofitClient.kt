/*
 * A base for Retrofit clients. getService builds an OkHttpClient whose interceptors add the common
 * headers, log traffic and buffer response bodies. The subclass can then adjust the builder
 * through handleBuilder, and finally the service is created against the host that getHost picks.
 * The header map is computed once per client, so each getService call captures the token and
 * request time current at that moment.
 */
package com.jp.account.cloudhigh.api

import com.jp.account.cloudhigh.app.YDMyApplication
import com.jp.account.cloudhigh.ext.YDConstans
import com.jp.account.cloudhigh.util.AppUtils
import com.jp.account.cloudhigh.util.ChannelUtil
import com.jp.account.cloudhigh.util.DeviceUtils
import com.jp.account.cloudhigh.util.SPUtils

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class YDBaseRetrofitClient {
    companion object {
        private const val TIME_OUT = 15
    }

    /**
     * A single instance is shared by every client that this object builds.
     */
    private val mTimingInterceptor: Interceptor = YDTimingInterceptor()

    private fun getClient(): OkHttpClient {
        // 创建 OKHttpClient
        val builder = OkHttpClient.Builder()
        //添加打印日志框架
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, not headers or bodies.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        //配置超时等信息
        builder.addInterceptor(YDHttpCommonInterceptor(getCommonHeadParams()))
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(mTimingInterceptor)
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        //添加额外的okhttp配置
        handleBuilder(builder)
        return builder.build()
    }

    /**
     * 返回指定的Service
     */
    fun <S:Any> getService(serviceClass:Class<S>,hostType:Int = NEW_URL) : S{
        // Each call creates a fresh client and Retrofit instance, so a service that is kept around
        // keeps sending the headers captured when it was built.
        return Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(hostType))
            .build()
            .create(serviceClass)
    }

    /**
     * 获取公共的header信息
     */
    protected open fun getCommonHeadParams(): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        val manufacturer: String =
           DeviceUtils.getManufacturer()
        val brand = manufacturer.toLowerCase()
        val currentTimeMillis = System.currentTimeMillis()
        val imei = ""
        val appVersionName =
            AppUtils.getAppVersionName().replace(".", "")
        // Dots are stripped before parsing, so version 1.2.3 becomes 123; a version name with any
        // other non-digit makes parseInt throw.
        val appVersion = Integer.parseInt(appVersionName)
        val token: String =  SPUtils.getInstance().getString("token")
        val channel: String = ChannelUtil.getChannel(YDMyApplication.CONTEXT)

        map["brand"] = brand
        map["reqtime"] = currentTimeMillis
        map["reqAppSource"] = YDConstans.APP_SOURCE
        map["appver"] = appVersion
        map["reqimei"] = imei
        map["token"] = token
        map["channel"] = channel
        return map
    }

    /**
     * 处理OkHttp的Builder配置
     * @param builder
     */
    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
