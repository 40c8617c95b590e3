/*
 * Exposes login-related repository calls to the UI through LiveData. Each method starts a
 * coroutine through launchUI, runs its repository call on the IO dispatcher, then sets the
 * matching LiveData once withContext returns. Failures reach observers in only some cases: login,
 * WeChat and one-click posts null, while SMS and account requests post nothing.
 */
package com.jp.account.cloudhigh.vm

import androidx.lifecycle.MutableLiveData
import com.jp.account.cloudhigh.bean.YDMobileOneClickAuthRequest
import com.jp.account.cloudhigh.bean.YDUserBean
import com.jp.account.cloudhigh.bean.base.YDResultData
import com.jp.account.cloudhigh.repository.YDLoginRepository
import com.jp.account.cloudhigh.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class RRLoginViewModel(private val loginRepository: YDLoginRepository) : BaseViewModel() {

 /**
  * Typed Any, so it holds whatever Success payload getSMS returns.
  */
 val sms = MutableLiveData<Any>()
 val JZUserBean = MutableLiveData<YDUserBean>()
 val wxBean = MutableLiveData<YDUserBean>()
 val oneClickBean = MutableLiveData<YDUserBean>()
 val outAccount = MutableLiveData<YDUserBean>()

    fun getSMS(phoneNumber: RequestBody) = launchUI {

        val data = withContext(Dispatchers.IO){
            loginRepository.getSMS(phoneNumber)
        }

        if(data is YDResultData.Success){
            // Nothing is posted on failure, so observers get no event to react to.
            sms.value = data.data
        }
    }

    fun login(map:MutableMap<String,Any>) = launchUI {
        val data = withContext(Dispatchers.IO){
            loginRepository.login(map)
        }
        if(data is YDResultData.Success){
            JZUserBean.value = data.data
        }else{
            // Posting null on failure is how observers learn that the login failed, so they must
            // null-check the value.
            JZUserBean.value = null
        }
    }

    fun wxAuth(headers:MutableMap<String,Any>, parm:MutableMap<String,Any>) = launchUI {
        val data = withContext(Dispatchers.IO){
            loginRepository.wxAuth(headers,parm)
        }
        if(data is YDResultData.Success){
            wxBean.value = data.data
        }else{
            wxBean.value = null
        }
    }

    fun mobileOneClickAuth(headers: MutableMap<String, Any>, parm: YDMobileOneClickAuthRequest) = launchUI {
        val data = withContext(Dispatchers.IO){
            loginRepository.mobileOneClickAuth(headers,parm)
        }
        if(data is YDResultData.Success){
            oneClickBean.value = data.data
        }else{
            oneClickBean.value = null
        }
    }

    /**
     * Like getSMS, this takes no fallback branch and leaves outAccount unchanged when the request
     * fails.
     */
    fun requestOutAccount() = launchUI {


        val data = withContext(Dispatchers.IO){
            loginRepository.outAccount()
        }

        if(data is YDResultData.Success){
            outAccount.value = data.data
        }
    }

}
