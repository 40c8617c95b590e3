/*
 * Sends sign-in and account calls through the one RemoteDataSource the repository is built with.
 * Each method passes its arguments to the matching data-source method and returns that
 * YDResultData as is. The methods share no state, so they can be called in any order.
 */
package com.jp.account.cloudhigh.repository

import com.jp.account.cloudhigh.bean.YDMobileOneClickAuthRequest
import com.jp.account.cloudhigh.bean.YDUserBean
import com.jp.account.cloudhigh.bean.base.YDResultData
import com.jp.account.cloudhigh.repository.datasource.RemoteDataSource
import okhttp3.RequestBody

class YDLoginRepository(private val loginJZRemoteDataSource: RemoteDataSource) {
    /**
     * The phone number comes in already wrapped as an OkHttp RequestBody, so the caller must
     * encode it.
     */
    suspend fun getSMS(phoneNumber: RequestBody): YDResultData<Any?> {
        return loginJZRemoteDataSource.getSMS(phoneNumber).apply {
            if (this is YDResultData.Success) {}
        }
    }

    /**
     * The map is passed on without checks, so an empty map still reaches the data source.
     */
    suspend fun login(map: Map<String, Any>): YDResultData<YDUserBean?> {
        return loginJZRemoteDataSource.login(map).apply {
            if (this is YDResultData.Success) {}
        }
    }

    /**
     * headers and parm are forwarded to the data source untouched.
     */
    suspend fun wxAuth(headers: Map<String, Any>, parm: Map<String, Any>): YDResultData<YDUserBean?> {
        return loginJZRemoteDataSource.wxAuth(headers, parm).apply {
            if (this is YDResultData.Success) {}
        }
    }

    /**
     * Unlike wxAuth, the parameters come as a typed YDMobileOneClickAuthRequest rather than a map.
     * Only the headers stay a map.
     */
    suspend fun mobileOneClickAuth(
        headers: Map<String, Any>,
        parm: YDMobileOneClickAuthRequest
    ): YDResultData<YDUserBean?> {
        return loginJZRemoteDataSource.mobileOneClickAuth(headers, parm).apply {
            if (this is YDResultData.Success) {}
        }
    }

    /**
     * Takes no arguments and, like login, returns a result carrying a nullable YDUserBean.
     */
    suspend fun outAccount(): YDResultData<YDUserBean?> {
        return loginJZRemoteDataSource.outAccount().apply {
            if (this is YDResultData.Success) {}
        }
    }
}
