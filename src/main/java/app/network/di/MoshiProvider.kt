package app.network.di

import com.almedor.resident.data.ScheduledPaymentDTO
import com.almedor.resident.data.helper.AccountDateTimeJsonAdapter
import com.almedor.resident.data.helper.LocalDateJsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date

/**
 * Central provider for the Moshi instance used across the app.
 *
 * What this does
 * - Builds a fully-configured [Moshi] instance by:
 *   • Using the base builder from [moshiBuilder]
 *   • Registering an adapter for `java.util.Date`
 *   • Adding a JsonAdapter for AccountDateTime
 *   • Adding a JsonAdapter for LocalDate
 *   • Registering [ScheduledPaymentAdapter] for ScheduledPaymentDTO
 *
 * Used in [networkModule] to provide a single Moshi instance.
 */
object MoshiProvider {
    /**
     * Build the Moshi instance used for serialization.
     */
    fun createMoshi(): Moshi = moshiBuilder()
        .add(ScheduledPaymentDTO::class.java, ScheduledPaymentAdapter())
        .build()

    /**
     * Shared Moshi builder with the common custom adapters registered.
     */
    fun moshiBuilder(): Moshi.Builder =
        Moshi
            .Builder()
            // Date handling
            .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
            // Custom adapters
            .add(AccountDateTimeJsonAdapter())
            .add(LocalDateJsonAdapter())
            // Kotlin DTOs without a hand-written adapter are read by reflection; addLast keeps it
            // behind every adapter added, here or by createMoshi.
            .addLast(KotlinJsonAdapterFactory())
}
