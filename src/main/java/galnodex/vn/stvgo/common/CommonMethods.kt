/*
 * Stateless helpers for formatting date and time strings, rewriting image URL sizes and converting
 * between screen pixels and display density. The date helpers build on GetDateStringFromDate and
 * GetDoubleCharacterForNumber, so they format in the device's default time zone. The screen
 * helpers read the Context's display metrics on each call.
 */
package galnodex.vn.stvgo.common

import android.content.Context
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Input must contain a colon, or list[1] fails. A one-digit first field gets a leading zero, so
 * "7:30" becomes "07:30", and anything after a second colon is dropped.
 */
fun ModifyDateFrameIfNeeded(frame: String): String {
    val list = frame.split(":")
    if (list[0].length == 1) {
        return String.format("0%s:%s", list[0], list[1])
    }
    return frame
}

/**
 * Always returns the yyyy-MM-dd shape. Calendar.MONTH counts from zero, so month index 2 is
 * written as "03".
 */
fun GetDateStringFromDate(date: Date, date_format: String = "yyyy-MM-dd"): String {
    val calendar = Calendar.getInstance()
    calendar.time=date
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH] + 1
    val day = calendar[Calendar.DAY_OF_MONTH]
    return String.format("%s-%s-%s", year.toString(), GetDoubleCharacterForNumber(month), GetDoubleCharacterForNumber(day))
}

fun GetDoubleCharacterForNumber(number: Int): String {
    if (number < 10) {
        return "0" + number.toString()
    }
    return number.toString()
}

fun GetTodayDateString(): String {
    val date = Date()
    return GetDateStringFromDate(date)
}

/**
 * Expects a date part, one space, then a time with at least hour and minute. "12-05 10:30:15"
 * becomes "12-05 | 10:30" when brief; otherwise it gets two spaces around the bar. Seconds are
 * dropped.
 */
fun GetFormattedDateTimeString(source: String, is_brief: Boolean = false): String {
    var source = source
    val list = source.split(" ")
    val list1 = list[1].split (":")
    if (is_brief) source = String.format("%s | %s:%s", list[0], list1[0], list1[1]) else source = String.format("%s  |  %s:%s", list[0], list1[0], list1[1])
    return source
}

fun ReplaceUrlDefaultSizeToScreenSize16x9(url_string: String, context: Context): String {
    val screen_width = GetScreenWidthInPixels(context)
    // Height is rounded from width times 9/16. For width 1080 this gives 607.5 + 0.5, so
    // "1080x608" replaces every "100x100".
    val recommended_size = String.format("%dx%d", screen_width, (screen_width * 9 / 16.0f + 0.5f).toInt())
    return url_string.replace("100x100", recommended_size)
}

fun ReplaceUrlDefaultSizeToSize(url_string: String, width: Int = 640, height: Int = 360): String {
    val size_string = String.format("%dx%d", width, height)
    return url_string.replace("100x100", size_string)
}

@JvmName("ReplaceUrlDefaultSizeToScreenSize16x9Of")
fun String.ReplaceUrlDefaultSizeToScreenSize16x9(context: Context): String = ReplaceUrlDefaultSizeToScreenSize16x9(this, context)

@JvmName("ReplaceUrlDefaultSizeToSizeOf")
fun String.ReplaceUrlDefaultSizeToSize(width: Int = 640, height: Int = 360): String = ReplaceUrlDefaultSizeToSize(this, width, height)

/**
 * Compares the calendar days in the default time zone, ignoring the time of day.
 */
fun IsTwoDateSameDay(first_date: Date, second_date: Date): Boolean {
    return GetDateStringFromDate(first_date) == GetDateStringFromDate(second_date)
}

fun GetDPSToPixelScale(context: Context): Float {
    return context.getResources().getDisplayMetrics().density
}

/**
 * Multiplies by density and rounds to nearest, so 10 at density 3.0 gives 30.
 */
fun GetDPSFromPixel(pixel: Int, context: Context): Int {
    return (pixel * GetDPSToPixelScale(context) + 0.5f).toInt()
}

fun GetScreenWidthInPixels(context: Context): Int {
    return context.getResources().getDisplayMetrics().widthPixels
}

fun GetScreenHeightInDPS(context: Context): Int {
    // Divides the pixel height by density and rounds, so 1920 at density 3.0 gives 640.
    return (context.getResources().getDisplayMetrics().heightPixels / GetDPSToPixelScale(context) + 0.5f).toInt()
}

/**
 * Truncates toward zero and is negative when new_date precedes old_date.
 */
fun GetSecondsDiffFromOldAndNewDate(old_date: Date, new_date: Date): Long {
    val diff: Long = new_date.time-old_date.time
    return TimeUnit.MILLISECONDS.toSeconds(diff)
}
