// Stands in for SwipeRevealLayout: child 0 (the menu) sits at the right edge behind child 1 (the main view);
// dragging or flinging the main view left opens it to reveal the menu, right closes it.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isOpened = false
        private set
    /** Told of each open or close; used by ViewBinderHelper. */
    internal var onStateChanged: ((Boolean) -> Unit)? = null
    private var lockDrag = false
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var startTranslation = 0f
    private var velocityTracker: VelocityTracker? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFlingVelocity = 300 * resources.displayMetrics.density

    private val menuView: View? get() = getChildAt(0)
    private val mainView: View? get() = getChildAt(1)
    private val menuWidth: Int get() = menuView?.width ?: 0

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun open(animation: Boolean = true) = moveTo(true, animation)

    fun close(animation: Boolean = true) = moveTo(false, animation)

    private fun moveTo(open: Boolean, animation: Boolean) {
        val changed = open != isOpened
        isOpened = open
        val main = mainView ?: return
        val target = if (open) -menuWidth.toFloat() else 0f
        main.animate().cancel()
        if (animation) main.animate().translationX(target).setDuration(200).start() else main.translationX = target
        if (changed) onStateChanged?.invoke(open)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val menu = menuView ?: return
        menu.layout(width - menu.measuredWidth, menu.top, width, menu.bottom)
        if (!dragging) mainView?.translationX = if (isOpened) -menuWidth.toFloat() else 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag || mainView == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startTranslation = mainView!!.translationX
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain()
                velocityTracker!!.addMovement(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(ev)
                val dx = ev.x - downX
                if (abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (lockDrag || mainView == null) return super.onTouchEvent(event)
        velocityTracker?.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                startTranslation = mainView!!.translationX
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.x - downX) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    mainView!!.animate().cancel()
                    mainView!!.translationX = (startTranslation + event.x - downX).coerceIn(-menuWidth.toFloat(), 0f)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    velocityTracker?.computeCurrentVelocity(1000)
                    val velocity = velocityTracker?.xVelocity ?: 0f
                    dragging = false
                    when {
                        velocity < -minFlingVelocity -> open()
                        velocity > minFlingVelocity -> close()
                        else -> moveTo(mainView!!.translationX < -menuWidth / 2f, true)
                    }
                }
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        return true
    }
}
