/*
 * Supplies a custom load-more footer for a list adapter: getRootView inflates the footer layout,
 * and each other override returns that layout's child view for one load state.
 */
package com.jp.account.cloudhigh.view.roundview

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jp.account.cloudhigh.R

class CustomLoaMoreView : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View {
        // The state views below are looked up inside this inflated layout, so their ids must exist
        // in it.
        return parent.getItemView(R.layout.brvah_quick_view_loa_more)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loa_more_loaing_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.loa_more_loa_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loa_more_loa_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loa_more_loa_fail_view)
    }
}
