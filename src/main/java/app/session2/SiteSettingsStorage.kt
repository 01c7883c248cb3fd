/*
 * Stores site settings; its relay replays the latest value, wrapped in OptionalValue, to each new
 * subscriber.
 */
package app.session2

import app.branding.OptionalValue
import com.almedor.resident.data.SiteSettingsV2DTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

interface SiteSettingsStorage {
    fun getRelay(): BehaviorSubject<OptionalValue<SiteSettingsV2DTO>>
    fun getSiteSettings(): SiteSettingsV2DTO?
    fun setSiteSettings(settings: SiteSettingsV2DTO)
}
