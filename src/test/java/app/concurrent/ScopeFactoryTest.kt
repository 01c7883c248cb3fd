package app.concurrent

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Screens run their background work in a scope from ScopeFactory: one failing task must not stop
 * the others, and closing the scope (the screen goes away) stops them all.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScopeFactoryTest {

    @Test
    fun aFailingTaskLeavesTheScopeRunningAndCloseCancelsTheRest() = runBlocking {
        val scope = ScopeFactory.newScope()
        val swallow = CoroutineExceptionHandler { _, _ -> }
        scope.launch(swallow) { throw IllegalStateException("load failed") }.join()
        assertTrue(scope.isActive)

        val longTask = scope.launch { kotlinx.coroutines.delay(60_000) }
        scope.close()
        longTask.join()
        assertTrue(longTask.isCancelled)
        assertFalse(scope.isActive)
        assertTrue(scope.coroutineContext[Job]!!.isCancelled)
    }
}
