package com.jp.account.cloudhigh.ui.wb

import android.os.Bundle
import android.webkit.WebViewClient
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.ac_web.*

/**
 * Shows the "url" extra in a WebView under the "title" extra.
 */
class RRWebActivityYD : YDBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.ac_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = intent.getStringExtra("title")
        // Links open inside this screen instead of an outside browser.
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(intent.getStringExtra("url")!!)
    }

    override fun initData() {
    }
}
