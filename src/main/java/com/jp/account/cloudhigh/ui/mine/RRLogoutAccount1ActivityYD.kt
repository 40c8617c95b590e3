/*
 * Shows the first step of closing the account, where the user must tick an agreement box before
 * moving on to the second step. Tapping the agreement row toggles the box and restyles the next
 * button, and the box's own change listener restyles the button as well, so both paths leave the
 * same look. The agreement link opens a web page through RRWebHelper. When the second step returns
 * result 1000, this screen returns 1000 to its own caller and closes.
 */
package com.jp.account.cloudhigh.ui.mine

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ext.showLongToast
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.ui.wb.RRWebHelper
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.StatusBarUtil

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

//注销账户-第一步

class RRLogoutAccount1ActivityYD : YDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.ac_logout_account1
    }

    /**
     * Pads the title bar for the status bar and switches the status bar to dark mode.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val rl_title = findViewById<RelativeLayout>(R.id.rl_title)
        StatusBarUtil.setPaddingSmart(this, rl_title)
        StatusBarUtil.darkMode(this, true)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Setting isChecked here also fires the listener below, so the button is restyled twice
        // with the same values; both branches must keep the same drawable and colour pairs.
        findViewById<LinearLayout>(R.id.ll_select_agree).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cb_select_agree).isChecked){
                findViewById<CheckBox>(R.id.cb_select_agree).isChecked=false
                findViewById<TextView>(R.id.tv_next).backgroundDrawable = resources.getDrawable(R.drawable.shape_dedede_22)
                findViewById<TextView>(R.id.tv_next).textColor = resources.getColor(R.color.color_888888)
            }else{
                findViewById<CheckBox>(R.id.cb_select_agree).isChecked=true
                findViewById<TextView>(R.id.tv_next).backgroundDrawable = resources.getDrawable(R.drawable.shape_02cdd2_bg)
                findViewById<TextView>(R.id.tv_next).textColor = resources.getColor(R.color.color_ffffff)
            }
        }
        // Covers taps on the box itself, which bypass the row handler; checked gives the active
        // style, unchecked gives the grey one.
        findViewById<CheckBox>(R.id.cb_select_agree).setOnCheckedChangeListener{ _, isChecked ->
            if (isChecked){
                findViewById<TextView>(R.id.tv_next).backgroundDrawable = resources.getDrawable(R.drawable.shape_02cdd2_bg)
                findViewById<TextView>(R.id.tv_next).textColor = resources.getColor(R.color.color_ffffff)
            }else{
                findViewById<TextView>(R.id.tv_next).backgroundDrawable = resources.getDrawable(R.drawable.shape_dedede_22)
                findViewById<TextView>(R.id.tv_next).textColor = resources.getColor(R.color.color_888888)
            }
        }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_next), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The box is checked at tap time, so an unchecked box only shows a toast asking
                // the user to agree first, and nothing opens.
                if (findViewById<CheckBox>(R.id.cb_select_agree).isChecked){
                    val intent = Intent(this@RRLogoutAccount1ActivityYD, RRLogoutAccount2ActivityYD::class.java)
                    // Request code 1000 matches the result code that step two sets when closing
                    // succeeds.
                    startActivityForResult(intent, 1000)
                }else{
                    showLongToast("请先阅读并同意注销协议")
                }
            }
        });
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_agreement), object : RxUtils.OnEvent {
            override fun onEventClick() {
                RRWebHelper.showWeb(
                    this@RRLogoutAccount1ActivityYD,
                    "https://h5.agreements.example/agreement/ydjzC/logoff.html",
                    "注销协议",
                    3
                )
            }
        });
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is tested, not the request code; a back press or abandon in step
        // two returns no 1000, so this screen stays open.
        if(resultCode == 1000) {
            // Returns this activity's own launching intent as the result data.
            setResult(1000, intent)
            finish()
        }
    }
}
