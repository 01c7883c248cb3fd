package errors

import app.listmodels.ApiError

/**
 * Errors reported for the screen in front to show.
 */
interface ErrorReporter {
    /**
     * One reported error. The screen that shows it marks it handled, so no other screen shows it
     * again.
     */
    interface ErrorContext {
        val viewModel: ApiError

        fun markHandled()
    }
}
