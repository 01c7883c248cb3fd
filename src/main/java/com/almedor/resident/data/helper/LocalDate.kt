package com.almedor.resident.data.helper

import app.annotation.ApiMarker
import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
// @Retention(AnnotationRetention.RUNTIME) ensures it's available via reflection
@Keep
@ApiMarker
annotation class LocalDate
