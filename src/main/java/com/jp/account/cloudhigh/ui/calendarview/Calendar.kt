package com.jp.account.cloudhigh.ui.calendarview

/**
 * One day of the CalendarView. month is 1-based.
 */
class Calendar(val year: Int, val month: Int, val day: Int)
