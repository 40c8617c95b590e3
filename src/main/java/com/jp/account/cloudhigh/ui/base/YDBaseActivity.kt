/*
 * Base class for screens. onCreate runs a fixed order: theme, the initA hook, layout, portrait
 * lock, registration with ZSActivityUtil, status bar, the snackbar hook, then the subclass's
 * initView followed by initData. It also keeps one lazily created ProgressDialogFragment per
 * activity for showProgressDialog and dismissProgressDialog.
 */
package com.jp.account.cloudhigh.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.jp.account.cloudhigh.ext.getAppTheme
import com.jp.account.cloudhigh.ui.ProgressDialogFragment
import com.jp.account.cloudhigh.util.ZSActivityUtil

/**
 *
 *  * 设置布局xml
 * initView()
 * initData()
 *
 */
abstract class YDBaseActivity : AppCompatActivity() {

    @LayoutRes
    abstract fun setLayoutId(): Int

    protected open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }


    abstract fun initData()
    abstract fun initView(savedInstanceState: Bundle?)


    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place before any view is inflated.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        initA()
        setContentView(setLayoutId())
        try {
            // Any exception from locking the screen to portrait is ignored, so creation continues.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ZSActivityUtil.getInstance().appendActivity(this)
        ZSActivityUtil.getInstance().appendActivity(this)
        initImmersionBar()
        setSmartSnackBar()
        initActivity(savedInstanceState)
    }


    private lateinit var progressDialogFragment: ProgressDialogFragment

    open fun initA() {}
    open fun setSmartSnackBar() {}

    fun showProgressDialog(@StringRes message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        // Shown only when not already added, so calling this again while the dialog is up neither
        // adds it twice nor changes its message.
        progressDialogFragment.takeUnless { it.isAdded }?.show(supportFragmentManager, message, false)
    }

    fun dismissProgressDialog() {
        if (!this::progressDialogFragment.isInitialized) {
            return
        }
        if (progressDialogFragment.isVisible){
            // Does nothing if the dialog was never created or is not visible;
            // dismissAllowingStateLoss also works after the activity's state has been saved.
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the appendActivity calls in onCreate.
        ZSActivityUtil.getInstance().finishActivity(this)
    }
}
