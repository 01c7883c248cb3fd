/*
 * Converts account date-time strings to and from Date, correcting by the time-zone offset in the
 * session's site settings. fromJson parses the ISO text and shifts by the negated offset, while
 * toJson shifts by the offset before formatting, so each undoes the other. When the settings or
 * the offset are null, the shift is 0.
 */
package com.almedor.resident.data.helper

import com.almedor.resident.data.SiteSettingsV2DTO
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import util.DateFormats
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.session2.SessionStorage
import time.shiftByOffset
import java.util.Date

internal class AccountDateTimeJsonAdapter : KoinComponent {

    /**
     * SessionStorage is fetched from Koin on first use, not when the adapter is built.
     */
    private val lazyService = lazy { get<SessionStorage>() }
    private val service get() = lazyService.value

    @FromJson
    @AccountDateTime
    fun fromJson(json: String?): Date? {
        if (json == null) return null
        val date = DateFormats.isoDateTime().parse(json)
        val settings: SiteSettingsV2DTO? = service.getSiteSettings()
        val offset = settings?.timeZoneOffset?.toLong() ?: 0L
        return date?.shiftByOffset(-offset)
    }

    @ToJson
    fun toJson(@AccountDateTime value: Date?): String? {
        if (value == null) return null
        val settings: SiteSettingsV2DTO? = service.getSiteSettings()
        val offset = settings?.timeZoneOffset?.toLong() ?: 0L
        return DateFormats.isoDateTime().format(value.shiftByOffset(offset))
    }
}
