package app.api2

import retrofit2.Response
import com.almedor.resident.data.AnnouncementDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Access to the announcements available to the Renter
 */
interface AnnouncementApi {
    /**
     * Get an [AnnouncementDTO] by [id]
     *
     * @GET resident/v1/announcements/{id}
     *
     * @param id the identifier of the [AnnouncementDTO]
     * @return The [AnnouncementDTO] for the specific identifier
     */
    @GET("resident/v1/announcements/{id}")
    fun getAnnouncement(@Path("id") id: Long): Single<Response<AnnouncementDTO>>

    /**
     * Retrieves the list of [AnnouncementDTO] records, ordered by announcement date descending
     *
     * @GET resident/v1/announcements?$orderby=AnnouncementDate desc
     *
     * @param includeOnlyUnread:Boolean [query] whether to return only unread announcements
     * @param top:Int [query] the number of items to return
     * @param skip:Int [query] the number of items to skip
     * @param totalCount: Boolean [header] sent as the "X-Total-Count" header
     * @return API Response [List<AnnouncementDTO>] objects
     */
    @GET("resident/v1/announcements?\$orderby=AnnouncementDate desc")
    fun getAnnouncements(
        @Query("onlyUnread") includeOnlyUnread: Boolean,
        @Query("\$top") top: Int,
        @Query("\$skip") skip: Int,
        @Header("X-Total-Count") totalCount: Boolean
    ): Single<Response<List<AnnouncementDTO>>>

    /**
     * Deletes an unread announcement from the list of unread announcements.
     *
     * @DELETE resident/v1/unreadAnnouncements
     */
    @DELETE("resident/v1/unreadAnnouncements")
    fun deleteUnreadAnnouncement(@Query("announcementId") announcementId: Long): Single<Response<Void>>
}
