/*
 * Sends feedback through the repository and publishes the reply string in feedback. getFeedback
 * runs the repository call on the IO dispatcher, then sets the value back in the coroutine started
 * by launchUI.
 */
package com.jp.account.cloudhigh.vm

import androidx.lifecycle.MutableLiveData
import com.jp.account.cloudhigh.bean.YDFeedbackBean
import com.jp.account.cloudhigh.bean.base.YDResultData
import com.jp.account.cloudhigh.repository.YDFeedbackRepository
import com.jp.account.cloudhigh.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class RRFeedbackViewModel(
   internal val feedbackRepository: YDFeedbackRepository
) : BaseViewModel() {

    val feedback = MutableLiveData<String>()

    fun getFeedback(bean: YDFeedbackBean) = launchUI {
        val data = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(bean)
        }
        // Only a Success result updates feedback; any other result leaves the previous value, so
        // observers see no change.
        if (data is YDResultData.Success) {
            feedback.value = data.data
        }
    }
}
