/*
 * Feedback screen. The Koin view model's feedback LiveData is observed before the views are set
 * up. Submitting builds a YDFeedbackBean and passes it to mViewModel.getFeedback. Any value the
 * LiveData emits then shows a toast and closes the screen.
 */
package com.jp.account.cloudhigh.ui.mine

import android.os.Bundle
import androidx.lifecycle.Observer
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.YDFeedbackBean
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ui.base.YDBaseVMActivity
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import com.jp.account.cloudhigh.vm.RRFeedbackViewModel
import kotlinx.android.synthetic.main.ac_feedback.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Feedback form: the text and an optional contact go to feedback/add; a success closes the screen.
 */
class RRFeedbackActivityYD : YDBaseVMActivity<RRFeedbackViewModel>() {

    /**
     * Koin resolves RRFeedbackViewModel, together with its repository, from appModule.
     */
    override fun initVM(): RRFeedbackViewModel = getViewModel()

    override fun setLayoutId(): Int {
        return R.layout.ac_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(tv_submit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Whitespace-only text is rejected, but the text sent below is not trimmed.
                if (et_content.text.toString().trim().isEmpty()) {
                    showLongToast("请输入反馈内容")
                    return
                }
                mViewModel.getFeedback(YDFeedbackBean().apply {
                    content = et_content.text.toString()
                    // The contact may be empty; it is sent as typed.
                    contact = et_contact.text.toString()
                })
            }
        })
    }

    override fun initData() {
    }

    override fun startObserve() {
        // Every posted value counts as success, and the value itself is never read.
        mViewModel.feedback.observe(this, Observer {
            showLongToast("提交成功")
            finish()
        })
    }
}
