/*
 * Moshi adapter for values qualified with ISO8601Date, converting between Date and String through
 * DateFormats.isoDate() and passing null through unchanged both ways.
 */
package com.almedor.resident.data.helper

import util.DateFormats

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.text.ParseException
import java.util.Date

class ISO8601DateJsonAdapter {
    @ISO8601Date
    @FromJson
    @Throws(ParseException::class)
    fun fromJson(json: String?): Date? {
        // Text the formatter cannot parse throws ParseException instead of returning null.
        return if (json == null) null else DateFormats.isoDate().parse(json)
    }

    @ToJson
    fun toJson(@ISO8601Date value: Date?): String? {
        return if (value == null) null else DateFormats.isoDate().format(value)
    }
}
