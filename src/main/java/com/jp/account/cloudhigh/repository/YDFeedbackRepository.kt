/*
 * Sends a feedback bean to the remote data source in one suspend call and returns that call's
 * YDResultData unchanged, whether it is a success or not.
 */
package com.jp.account.cloudhigh.repository

import com.jp.account.cloudhigh.bean.YDFeedbackBean
import com.jp.account.cloudhigh.bean.base.YDResultData
import com.jp.account.cloudhigh.repository.datasource.RemoteDataSource

class YDFeedbackRepository(private val feedbackJZRemoteDataSource: RemoteDataSource) {
    suspend fun feedback(bean: YDFeedbackBean): YDResultData<String?> {
        return feedbackJZRemoteDataSource.feedback(bean).apply {
            if (this is YDResultData.Success) {}
        }
    }
}
