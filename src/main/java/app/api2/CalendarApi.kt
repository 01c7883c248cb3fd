package app.api2

import retrofit2.Response
import com.almedor.resident.data.CalendarEventDTO
import com.almedor.resident.data.CommunityCalendarDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Unlike the other list endpoints, getCalendarEvents uses the query names top and skip with no
 * dollar prefix. All of its parameters are nullable, and Retrofit leaves a null query parameter
 * out of the URL. eventId is a String, while calendarType is an Int.
 */
interface CalendarApi {

    /**
     * Retrieve a [CalendarEventDTO] for the [calendarType] and [eventId] specified.
     *
     * @GET resident/v1/calendar/{calendarType}/events/{eventId}
     *
     * @param eventId identifier of the calendar event
     * @param calendarType type of calendar to lookup
     * @return [CalendarEventDTO] The event specified
     */
    @GET("resident/v1/calendar/{calendarType}/events/{eventId}")
    fun getCalendarEvent(
        @Path("eventId") eventId: String,
        @Path("calendarType") calendarType: Int
    ): Single<Response<CalendarEventDTO>>

    /**
     * Retrieves calendar events info.
     *
     * @GET resident/v1/calendarEvents
     *
     * @param top:Int [query] The number of items to return in the response.
     * @param skip:Int [query] The number of items to skip before returning the elements.
     * @param dateFrom:String? [query] The starting datetime from which you would like to include events
     * @param dateTo:String? [query] The end datetime up to which you would like to include events
     */
    @GET("resident/v1/calendarEvents")
    fun getCalendarEvents(
        @Query("top") top: Int?,
        @Query("skip") skip: Int?,
        @Query("DateTimeFrom") dateFrom: String?,
        @Query("DateTimeTo") dateTo: String?
    ): Single<Response<CommunityCalendarDTO>>
}
