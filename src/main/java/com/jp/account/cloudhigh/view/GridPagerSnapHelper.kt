package com.jp.account.cloudhigh.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs

/**
 * Snaps a horizontal grid (spanCount = row) by pages of column x row items. Items run down each
 * column, so position p sits in column (p % pageSize) / row of page p / pageSize. With (4, 2),
 * positions 0..7 form the first page and 8..15 the second.
 */
class GridPagerSnapHelper(private val column: Int, private val row: Int) : SnapHelper() {

    private val pageSize = column * row

    /**
     * Left edge of the page that holds view, found from the view's column inside its page.
     */
    private fun pageStart(layoutManager: RecyclerView.LayoutManager, view: View): Int {
        val columnInPage = (layoutManager.getPosition(view) % pageSize) / row
        return layoutManager.getDecoratedLeft(view) -
                columnInPage * layoutManager.getDecoratedMeasuredWidth(view)
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = pageStart(layoutManager, targetView) - layoutManager.paddingLeft
        }
        return out
    }

    /**
     * A view of the page whose left edge is nearest to the start of the list.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        var snapView: View? = null
        var minDistance = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val distance = abs(pageStart(layoutManager, child) - layoutManager.paddingLeft)
            if (distance < minDistance) {
                minDistance = distance
                snapView = child
            }
        }
        return snapView
    }

    /**
     * A fling moves one page: forward to the next page's first item, backward to the first item
     * of the page now at the start.
     */
    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0 || layoutManager.childCount == 0) {
            return RecyclerView.NO_POSITION
        }
        var firstPosition = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            firstPosition = minOf(firstPosition, layoutManager.getPosition(child))
        }
        var page = firstPosition / pageSize
        if (velocityX > 0) {
            page++
        }
        return minOf(page * pageSize, itemCount - 1)
    }
}
