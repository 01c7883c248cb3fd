/*
 * Turns the result of a Link activity into one call on LinkEventsReporter, chosen by the result's
 * subtype. Dismiss and logout are passed straight through to the reporter.
 */
package app.link

import com.stripe.android.link.a_2

class LinkResultHandler(
    private val linkEventsReporter: LinkEventsReporter
) {
    fun reportDismiss() = linkEventsReporter.reportDismiss()

    fun reportLogout() = linkEventsReporter.reportLogout()

    fun handleActivityResult(linkActivityResult: a_2) {
        // Result subtypes other than the three listed report nothing.
        when (linkActivityResult) {
            is a_2.a_3 -> {
                // Only the LoggedOut and BackPressed values of c() are reported; any other value
                // reports nothing.
                when (linkActivityResult.c()) {
                    a_2.a_3.b_2.LoggedOut ->
                        linkEventsReporter.reportLoggedOut()
                    a_2.a_3.b_2.BackPressed ->
                        linkEventsReporter.reportBackPressed()
                    else -> {}
                }
            }
            is a_2.b_2 -> {
                linkEventsReporter.reportCompleted()
            }
            is a_2.c_2 -> {
                // The failure's c() value is handed to the reporter unchanged.
                linkEventsReporter.reportFailure(linkActivityResult.c())
            }
            else -> {}
        }
    }
}
