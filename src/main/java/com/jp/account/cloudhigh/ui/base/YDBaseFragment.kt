/*
 * Base fragment that inflates the layout from setLayoutResId and calls initView and then initData
 * once the view exists. It also keeps one lazily created ProgressDialogFragment for showing and
 * hiding a progress message.
 */
package com.jp.account.cloudhigh.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.jp.account.cloudhigh.ui.ProgressDialogFragment

/**
 *
 *  * 设置布局xml
 * initView()
 * initData()
 *
 */
abstract class YDBaseFragment : Fragment() {

    @LayoutRes
    abstract fun setLayoutResId(): Int

    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists now, so initView and initData can reach it.
        initView()
        initData()
    }


    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private lateinit var progressDialogFragment: ProgressDialogFragment

    fun showProgressDialog(@StringRes message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        // A call made while the dialog is already added is ignored, including its message.
        progressDialogFragment.takeUnless { it.isAdded }?.show(childFragmentManager, message, false)
    }

    fun dismissProgressDialog() {
        // The dialog was never created, so there is nothing to dismiss.
        if (!this::progressDialogFragment.isInitialized) {
            return
        }
        if (progressDialogFragment.isVisible) {
            // Allowing state loss means a dismiss after onSaveInstanceState does not throw.
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }
}
