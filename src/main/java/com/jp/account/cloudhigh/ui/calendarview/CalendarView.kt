/*
 * Custom View that draws one month as a header row of week days over a 7-column grid, with day 1
 * placed in the column of its weekday. Dates are compared as yyyyMMdd integers against minDate and
 * maxDate. Touches go to a GestureDetector: horizontal flings page the month through showMonth,
 * and taps map to a cell and select that day through select.
 */
package com.jp.account.cloudhigh.ui.calendarview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.jp.account.cloudhigh.R
import kotlin.math.abs

/**
 * Month calendar: a row of week days over a grid of day numbers, one month at a time. A
 * horizontal fling or scrollToPre/scrollToNext pages the month, a tap selects a day. Months are
 * 1-based.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Index order matches firstWeekDay's columns, starting with Sunday.
     */
    private val weekNames = arrayOf("日", "一", "二", "三", "四", "五", "六")
    private val density = resources.displayMetrics.density
    /**
     * Height in px of the header row and of every week row; at density 3 this is 120 px.
     */
    private val rowHeight = 40 * density

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // Uses scaled density, so the text follows the user's font size setting.
        textSize = 14 * resources.displayMetrics.scaledDensity
    }
    private val selectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.colorAccent)
    }

    /** Shown year and month. */
    private var curYear: Int
    /**
     * curMonth and curDay can be read from outside but change only through showMonth and select.
     */
    var curMonth: Int
        private set

    /** Selected day; it starts at today. */
    private var selectYear: Int
    private var selectMonth: Int
    var curDay: Int
        private set

    /** Range as yyyyMMdd numbers, e.g. 20030101. */
    private var minDate = 19000101
    private var maxDate = 20991231

    private var onMonthChangeListener: OnMonthChangeListener? = null
    private var onCalendarSelectListener: OnCalendarSelectListener? = null

    init {
        val today = java.util.Calendar.getInstance()
        curYear = today.get(java.util.Calendar.YEAR)
        // MONTH is 0-based in java.util.Calendar, hence the +1.
        curMonth = today.get(java.util.Calendar.MONTH) + 1
        selectYear = curYear
        selectMonth = curMonth
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH)
    }

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true claims the gesture, so the later fling and tap callbacks are
            // delivered.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A fling counts only when it is more horizontal than vertical.
                if (abs(velocityX) <= abs(velocityY)) return false
                // Swiping left (negative velocity) goes to the next month, and swiping right goes
                // to the previous one.
                if (velocityX < 0) scrollToNext() else scrollToPre()
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Minus one skips the header row, so a tap in the header gives row -1 and is
                // rejected below.
                val row = (e.y / rowHeight).toInt() - 1
                val column = (e.x / (width / 7f)).toInt()
                // For example, if the first day falls on Wednesday (3), a tap at row 0, column 5
                // gives 0*7+5-3+1 = day 3.
                val day = row * 7 + column - firstWeekDay(curYear, curMonth) + 1
                // Blank cells before day 1 and after the last day are rejected here.
                if (row < 0 || column > 6 || day < 1 || day > daysInMonth(curYear, curMonth)) {
                    return false
                }
                val calendar = Calendar(curYear, curMonth, day)
                // A day outside the range is reported but not selected.
                if (!isInRange(curYear, curMonth, day)) {
                    onCalendarSelectListener?.onCalendarOutOfRange(calendar)
                    return true
                }
                select(curYear, curMonth, day)
                // true marks a user tap, unlike the false passed by scrollToCalendar.
                onCalendarSelectListener?.onCalendarSelect(calendar, true)
                return true
            }
        })

    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        onMonthChangeListener = listener
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener) {
        onCalendarSelectListener = listener
    }

    fun setRange(minYear: Int, minMonth: Int, minDay: Int, maxYear: Int, maxMonth: Int, maxDay: Int) {
        // Packing as yyyyMMdd keeps date order as integer order: 2023-03-05 becomes 20230305,
        // which is greater than 20230228.
        minDate = minYear * 10000 + minMonth * 100 + minDay
        maxDate = maxYear * 10000 + maxMonth * 100 + maxDay
    }

    fun scrollToPre() {
        // January wraps back to December of the previous year; showMonth can still refuse the
        // move.
        if (curMonth == 1) showMonth(curYear - 1, 12) else showMonth(curYear, curMonth - 1)
    }

    fun scrollToNext() {
        if (curMonth == 12) showMonth(curYear + 1, 1) else showMonth(curYear, curMonth + 1)
    }

    /**
     * Shows the month of the given date and selects the day, which is cut to the month's length
     * (day 31 in April becomes 30). Dates outside the range are ignored.
     */
    fun scrollToCalendar(year: Int, month: Int, day: Int) {
        val dayInMonth = minOf(day, daysInMonth(year, month))
        if (!isInRange(year, month, dayInMonth)) return
        // select runs even when the month is already shown, in which case showMonth returns early
        // without a month-change call.
        select(year, month, dayInMonth)
        showMonth(year, month)
        onCalendarSelectListener?.onCalendarSelect(Calendar(year, month, dayInMonth), false)
    }

    /**
     * Moves to a month when any day of it lies in the range, and reports a change of month.
     */
    private fun showMonth(year: Int, month: Int) {
        // Compares yyyyMM values, so minDate 20030115 gives 200301 and January 2003 is allowed
        // even though its first days are out of range.
        if (year * 100 + month < minDate / 100 || year * 100 + month > maxDate / 100) return
        if (year == curYear && month == curMonth) return
        curYear = year
        curMonth = month
        invalidate()
        onMonthChangeListener?.onMonthChange(year, month)
    }

    private fun select(year: Int, month: Int, day: Int) {
        selectYear = year
        selectMonth = month
        curDay = day
        invalidate()
    }

    private fun isInRange(year: Int, month: Int, day: Int): Boolean {
        val date = year * 10000 + month * 100 + day
        return date in minDate..maxDate
    }

    private fun daysInMonth(year: Int, month: Int): Int {
        val c = java.util.Calendar.getInstance()
        // clear() drops the current time fields, so only the date set next counts.
        c.clear()
        c.set(year, month - 1, 1)
        // The calendar handles leap years, so February 2024 gives 29.
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
    }

    /** 0 for Sunday … 6 for Saturday, the column of the month's first day. */
    private fun firstWeekDay(year: Int, month: Int): Int {
        val c = java.util.Calendar.getInstance()
        c.clear()
        c.set(year, month - 1, 1)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1.
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A header row and six week rows, so the height stays the same from month to month.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            (rowHeight * 7).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cellWidth = width / 7f
        // Ascent is negative, so half of descent plus ascent moves the baseline to centre the text
        // on y.
        val textOffset = (textPaint.descent() + textPaint.ascent()) / 2
        textPaint.color = resources.getColor(R.color.color_999999)
        for (i in 0 until 7) {
            canvas.drawText(weekNames[i], cellWidth * i + cellWidth / 2, rowHeight / 2 - textOffset, textPaint)
        }
        val first = firstWeekDay(curYear, curMonth)
        for (day in 1..daysInMonth(curYear, curMonth)) {
            // With first = 3, day 1 sits at index 3 (column 3, row 0), and day 5 at index 7 wraps
            // to column 0 of the next row.
            val index = first + day - 1
            val x = cellWidth * (index % 7) + cellWidth / 2
            // One extra row for the header; y is the centre of the cell.
            val y = rowHeight * (index / 7 + 1) + rowHeight / 2
            val selected = selectYear == curYear && selectMonth == curMonth && curDay == day
            if (selected) {
                canvas.drawCircle(x, y, rowHeight * 0.4f, selectPaint)
            }
            textPaint.color = resources.getColor(
                when {
                    selected -> R.color.color_ffffff
                    isInRange(curYear, curMonth, day) -> R.color.color_383838
                    else -> R.color.color_cccccc
                }
            )
            canvas.drawText(day.toString(), x, y - textOffset, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Falls back to the default View handling when the detector does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    fun interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    interface OnCalendarSelectListener {
        fun onCalendarOutOfRange(calendar: Calendar?)
        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }
}
