package app.api2

import Of.w_2

import Sf.f_2

import com.almedor.resident.data.SiteSettingsV2DTO

import dd.n_2

interface SiteSettingsApi {

    /**
     * The v2 path matches the SiteSettingsV2DTO result type.
     */
    @f_2("resident/v2/siteSettings")
    fun getSiteSettings(): n_2<w_2<SiteSettingsV2DTO>>

}
