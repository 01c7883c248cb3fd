/*
 * Serves calendar events through the MessageQuery methods. Each method hands one CalendarApi call
 * to a new SingleItemLoader as a lambda, and every loader uses the same state name. Three methods
 * request events for a date range, and one requests a single event by id and task id.
 */
package app.api

import app.api2.CalendarApi
import app.batchupload.BasePresenter
import app.core.FeatureFlagManager2 as FeatureFlagManager
import app.presenter.base.StoppableResult

/**
 * [CalendarEventsModelImpl] provide access to the calendar events.
 */
internal class CalendarEventsModelImpl(
    dependencies: BasePresenter.Dependencies,
    private val mCalendarEventsAPI: CalendarApi,
    private val mFeatureFlagManager: FeatureFlagManager
) : BasePresenter(dependencies), MessageQuery {

    /**
     * Passes null for the first two getCalendarEvents arguments and forwards both date strings
     * unchanged.
     */
    override fun getMessagesBy(dateFrom: String, dateTo: String): StoppableResult =
        SingleItemLoader(STATE_NAME) { mCalendarEventsAPI.getCalendarEvents(null, null, dateFrom, dateTo) }

    /**
     * Makes the same request as getMessagesBy, with the same arguments.
     */
    override fun sendMessage(dateFrom: String, dateTo: String): StoppableResult =
        SingleItemLoader(STATE_NAME) {
            mCalendarEventsAPI.getCalendarEvents(
                null,
                null,
                dateFrom,
                dateTo
            )
        }

    /**
     * Makes the same date-range request, but passes 3 and 0 instead of null for the first two
     * arguments.
     */
    override fun getMessageThread(dateFrom: String, dateTo: String): StoppableResult =
        SingleItemLoader(STATE_NAME) {
            mCalendarEventsAPI.getCalendarEvents(
                3,
                0,
                dateFrom,
                dateTo
            )
        }

    /**
     * Unlike the other methods, this one declares SingleItemLoader as its return type.
     */
    override fun getMessagePage(eventId: String, taskId: Int): SingleItemLoader =
        SingleItemLoader(STATE_NAME) {
            mCalendarEventsAPI.getCalendarEvent(eventId, taskId)
        }

    private companion object {
        const val STATE_NAME = "CalendarEventsModel"
    }
}
