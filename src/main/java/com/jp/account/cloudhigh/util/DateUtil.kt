package com.jp.account.cloudhigh.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DateUtil {

    fun toLocaleString(date: Date, pattern: String): String = SimpleDateFormat(pattern).format(date)

    fun getCurDate(pattern: String): String = toLocaleString(Date(), pattern)

    /**
     * "yyyy-MM-dd" of the date.
     */
    fun getDayHourStr(date: Date): String = toLocaleString(date, "yyyy-MM-dd")

    /**
     * First day of the current month.
     */
    fun firstDayOfMonth(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.time
    }

    /**
     * Last day of the current month.
     */
    fun lastDayOfMonth(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return calendar.time
    }

    /**
     * Null when the text does not match the pattern.
     */
    fun strToDate(s: String, pattern: String): Date? =
        try {
            SimpleDateFormat(pattern).parse(s)
        } catch (e: ParseException) {
            null
        }

    /**
     * The date moved by the given number of days (negative = earlier).
     */
    fun appendTime(date: Date, days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return calendar.time
    }

    /**
     * Days from start to end, both "yyyy-MM-dd". Read as UTC so a daylight-saving change does not
     * shorten a day.
     */
    fun getIntervalDays2(start: String, end: String): Int {
        val format = SimpleDateFormat("yyyy-MM-dd")
        format.timeZone = TimeZone.getTimeZone("UTC")
        return ((format.parse(end)!!.time - format.parse(start)!!.time) / (24 * 60 * 60 * 1000L)).toInt()
    }
}
