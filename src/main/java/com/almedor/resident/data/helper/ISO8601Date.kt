package com.almedor.resident.data.helper

import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import qualifier.AnnotationQualifier

/**
 * Annotation to receive and/or send pure ISO8601 dates
 */
@AnnotationQualifier
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class ISO8601Date
