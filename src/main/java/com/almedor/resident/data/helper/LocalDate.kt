/*
 * Declares a Moshi JSON qualifier, kept at runtime and through code shrinking, so adapters
 * matching this annotation handle the tagged values.
 */
package com.almedor.resident.data.helper

import com.squareup.moshi.JsonQualifier
import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
// @Retention(AnnotationRetention.RUNTIME) ensures it's available via reflection
@Keep
@JsonQualifier
annotation class LocalDate
