package app.util4

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A push message's "Type" picks the notification channel and the event sent when it is opened;
 * a type the app does not know (or a missing one, stored as INVALID) opens the general channel.
 */
class PushTypeTest {
    @Test
    fun messageTypeMapsToItsChannelAndOpenEventAndUnknownTypesAreInvalid() {
        val paid = PushTypeParser.parse("PAYMENT_SUCCESS")
        assertEquals(PushType.PAYMENT_SUCCESS, paid)
        assertEquals("payments", paid.channelId)
        assertEquals("Notification - Open - Payment success", paid.analyticsEvent.getName())
        assertEquals("community_calendar", PushTypeParser.parse("COMMUNITY_EVENT_REMINDER").channelId)

        for (raw in listOf("NEW_FEATURE", "payment_success", "", PushType.INVALID.toString())) {
            assertEquals(PushType.INVALID, PushTypeParser.parse(raw))
        }
        assertEquals("general", PushType.INVALID.channelId)
        assertEquals("Notification - Open", PushType.INVALID.analyticsEvent.getName())
    }
}
