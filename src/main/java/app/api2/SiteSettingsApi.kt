/*
 * Fetches the v2 site settings, wrapped in the raw Response so that status codes stay visible to
 * the caller.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.GET

import com.almedor.resident.data.SiteSettingsV2DTO

import io.reactivex.rxjava3.core.Single

interface SiteSettingsApi {

    @GET("resident/v2/siteSettings")
    fun getSiteSettings(): Single<Response<SiteSettingsV2DTO>>

}
