package com.jp.account.cloudhigh.ui.wb

import android.app.Activity
import android.content.Intent
import com.jp.account.cloudhigh.ext.YDConstans

/**
 * Opens a page in RRWebActivityYD titled title. Type 1 passes an agreement key (YDConstans.AGREEMENT_*),
 * whose page sits beside the help page on the agreement host; type 3 passes the full URL.
 */
object RRWebHelper {

    fun showWeb(context: Activity, urlOrKey: String, title: String, type: Int) {
        val url = if (type == 1) "https://h5.example/agreement/${YDConstans.APP_SOURCE}/$urlOrKey.html" else urlOrKey
        context.startActivity(Intent(context, RRWebActivityYD::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
        })
    }
}
