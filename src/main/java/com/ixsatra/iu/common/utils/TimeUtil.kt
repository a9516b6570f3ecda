/*
 * Formats epoch-millisecond timestamps and second counts into display strings, using the device's
 * default time zone and locale through SimpleDateFormat and Calendar. formatTime chooses one of
 * three timestamp formatters by comparing the year and day-of-year of the timestamp with the
 * current moment. getHMSTime splits a total into hours, minutes and seconds, then pads each part
 * through conversionSingleTime. Every formatter builds a new SimpleDateFormat on each call, so no
 * formatter instance is shared between calls.
 */
package com.ixsatra.iu.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtil {

    /**
     * 格式化日期时间
     */
    fun getTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        return sdf.format(Date(timestamp))
    }

    /**
     * 格式化日期
     */
    fun getDate(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date(timestamp))
    }

    /**
     * 格式化时间
     */
    fun getLessThanTwoDayTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("HH:mm")
        return sdf.format(Date(timestamp))
    }

    /**
     * 格式化短日期时间
     */
    fun getOneYearTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("MM-dd HH:mm")
        return sdf.format(Date(timestamp))
    }

    /**
     * 格式化时长（秒转分钟和秒）
     */
    fun getStringMS(seconds: Int): String {
        // Example: 125 seconds gives 2 minutes and 5 remaining seconds, so the result is "2分5秒".
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return if (minutes == 0) {
            "0分${remainingSeconds}秒"
        } else {
            "${minutes}分${remainingSeconds}秒"
        }
    }

    /**
     * 获取当前日期字符串
     */
    fun getFormatDay(): String? {
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the current
        // millis can be passed directly.
        return sdf.format(Date().time)
    }

    /**
     * 格式化时分秒
     */
    fun getHMSTime(totalSeconds: Long): String {
        // Example: 3725 gives 1 hour, 2 minutes and 5 seconds, so the result is "01:02:05". Hours
        // are not wrapped, so 360000 seconds gives "100:00:00".
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return "${conversionSingleTime(hours)}:${conversionSingleTime(minutes)}:${conversionSingleTime(seconds)}"
    }

    /**
     * 一位数前补0
     */
    fun conversionSingleTime(value: Long): String {
        // Padding depends on the string length, so a negative single digit such as -5 already has
        // two characters and stays "-5".
        return if (value.toString().length == 1) "0$value" else value.toString()
    }

    /**
     * 列表时间：今天 HH:mm，今年 MM-dd HH:mm，更早的带年份
     */
    fun formatTime(timestamp: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = timestamp }
        return when {
            // The year is checked first so that a timestamp with the same day-of-year in another
            // year is not treated as today. Future days in the current year fall to the MM-dd
            // branch.
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> getTime(timestamp)
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) -> getLessThanTwoDayTime(timestamp)
            else -> getOneYearTime(timestamp)
        }
    }
}
