package com.sollezo.baseball.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The stats API's UTC time ("2026-12-17T01:05:00Z") in the device's zone, in the given pattern.
 */
fun formatStatsApiDate(date: String, pattern: String): String {
    val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    return SimpleDateFormat(pattern, Locale.getDefault()).format(parser.parse(date)!!)
}

/**
 * A day as the stats API's queries take it.
 */
fun Date.toStatsApiDay(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this)
