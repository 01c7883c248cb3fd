/*
 * Parses and formats plain ISO dates for values qualified with @LocalDate; null passes through
 * unchanged in both directions.
 */
package com.almedor.resident.data.helper

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import util.DateFormats
import java.util.Date

internal class LocalDateJsonAdapter {
    @FromJson
    @LocalDate
    fun fromJson(json: String?): Date? {
        if (json == null) return null
        return DateFormats.isoDate().parse(json)
    }

    @ToJson
    fun toJson(@LocalDate value: Date?): String? {
        if (value == null) return null
        return DateFormats.isoDate().format(value)
    }
}
