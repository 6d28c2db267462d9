/*
 * Reads calendar fields of a millisecond timestamp in the device's default time zone, building a
 * fresh Calendar on every call, with the month shifted to 1-12 and the day returned as a string.
 */
package com.thl.mywallet.util

import android.content.Context
import com.thl.mywallet.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间工具：从毫秒时间取年、月(1-12)、日、时、分、星期
 */
object DateUtil {

    private fun calendar(time: Long): Calendar = Calendar.getInstance().apply { timeInMillis = time }

    fun getYear(time: Long): Int = calendar(time).get(Calendar.YEAR)

    /**
     * Calendar months start at 0, so January becomes 1.
     */
    fun getMonth(time: Long): Int = calendar(time).get(Calendar.MONTH) + 1

    fun getDay(time: Long): String = calendar(time).get(Calendar.DAY_OF_MONTH).toString()

    fun getHour(time: Long): Int = calendar(time).get(Calendar.HOUR_OF_DAY)

    fun getMinute(time: Long): Int = calendar(time).get(Calendar.MINUTE)

    fun getWeekString(ctx: Context?, time: Long): String {
        val weeks = ctx?.resources?.getStringArray(R.array.week_names) ?: return ""
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array from 0; a null
        // context returns an empty string.
        return weeks[calendar(time).get(Calendar.DAY_OF_WEEK) - 1]
    }

    fun getYmdhm(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
}
