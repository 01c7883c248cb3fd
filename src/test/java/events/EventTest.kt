package events

import app.analytics2.LoginEvents
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Presenters hand errors and messages to screens as one-shot events (ErrorEvent.send); the
 * screen shows each once, also when it subscribes again after a rotation. Analytics events carry
 * their factory's type.
 */
class EventTest {

    @Test
    fun sentEventReachesTheStreamAndIsHandledOnlyOnce() {
        val errors = PublishSubject.create<Event<Int>>()
        val shown = mutableListOf<Int>()
        errors.subscribe { event -> event.handle { shown += it } }
        val replayed = mutableListOf<Event<Int>>()
        errors.subscribe { replayed += it }

        ErrorEvent(42, errors).send()

        assertEquals(listOf(42), shown)
        // A second observer (the re-created screen) gets the same event but nothing to handle.
        replayed.single().handle { shown += it }
        replayed.single().consume { shown += it }
        assertEquals(listOf(42), shown)
        assertNull(replayed.single().getContentIfNotHandled())
        assertEquals(42, replayed.single().peekContent())
    }

    @Test
    fun factoryEventsCarryTheFactoryTypeAndTheirName() {
        val signIn = LoginEvents.INSTANCE.landingToSignIn
        assertEquals("Landing to sign in", signIn.getName())
        assertEquals("login", signIn.getDetails())
        assertEquals(signIn, LoginEvents.INSTANCE.landingToSignIn)
    }
}
