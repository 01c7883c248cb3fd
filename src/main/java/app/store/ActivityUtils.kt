package app.store

import android.app.Activity
import android.content.Intent
import android.os.Handler

/**
 * Finishes the activity after an optional delay.
 *
 * @param delayed If true, finishes with a short delay.
 */
fun Activity.finishDelayed(delayed: Boolean) {
    // Even a zero delay posts finish() to the main looper, so it runs after the current message,
    // not inline.
    Handler(mainLooper).postDelayed(
        {
            finish()
        },
        if (delayed){
            500L
        } else {
            0L
        }
    )
}

/**
 * Starts [intent] after an optional delay.
 *
 * @param delayed If true, starts with a short delay.
 */
fun Activity.startActivityDelayed(intent: Intent, delayed: Boolean) {
    // Posted like finishDelayed: delayed waits 500 ms, otherwise it runs on the next main-looper
    // turn.
    Handler(mainLooper).postDelayed(
        {
            startActivity(intent)
        },
        if (delayed){
            500L
        } else {
            0L
        }
    )
}
