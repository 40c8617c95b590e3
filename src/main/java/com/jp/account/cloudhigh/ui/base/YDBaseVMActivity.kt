package com.jp.account.cloudhigh.ui.base

import android.os.Bundle

import com.jp.account.cloudhigh.vm.base.BaseViewModel

/**
 * Activity with a view model: mViewModel is set and observed before initView runs.
 */
abstract class YDBaseVMActivity<VM : BaseViewModel> : YDBaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM
    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
