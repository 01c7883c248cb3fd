/*
 * Marks values that AccountDateTimeJsonAdapter converts using the site's time-zone offset.
 */
package com.almedor.resident.data.helper

import androidx.annotation.Keep
import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Keep
internal annotation class AccountDateTime
