/*
 * Sends a success message to the current activity's session event stream 500 ms after the call, on
 * the main thread.
 */
package app.epoxy

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import app.di3.SuccessMessage
import app.events.ErrorEvent
import app.store.BaseActivity

private const val TIME_FOR_SNACKBAR_TO_SLIDE_UP = 500L

fun Fragment.showMessage(message: String) {
    activity?.showDelayedMessage(message)
}

fun Activity.showDelayedMessage(message: String) {
    // Activities that aren't a BaseActivity have no hub, so the message is dropped silently.
    if (this !is BaseActivity) return
    val stream = hubSource.sessionHub

    Handler(Looper.getMainLooper()).postDelayed({
        sendMessageRequest(message, stream)
    }, TIME_FOR_SNACKBAR_TO_SLIDE_UP)
}

private fun sendMessageRequest(message: String, stream: io.reactivex.rxjava3.subjects.BehaviorSubject<Any>) {
    ErrorEvent(SuccessMessage(message), stream).send()
}
