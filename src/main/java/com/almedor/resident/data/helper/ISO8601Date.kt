package com.almedor.resident.data.helper

import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import com.squareup.moshi.JsonQualifier

/**
 * Annotation to receive and/or send pure ISO8601 dates
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class ISO8601Date
