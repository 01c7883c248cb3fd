package app.signup

import analytics.AnalyticsEvent

/**
 * The create-account wizard as its step presenters see it (CreateAccountBase implements it): they
 * reach it by casting their wizard host.
 */
interface RegistrationView {
    /** Finishes the registration with the e-mail the server answered with (null: the typed one). */
    fun updateText(email: String?)

    /** Tracks the step's event, if any, and moves the registration on. */
    fun onStateUpdate(analyticsEvent: AnalyticsEvent?)

    /** The account already exists: offers to sign in with the e-mail instead. */
    fun showCancelDialog()

    /** The registration could not be loaded or sent. */
    fun showLoadErrorDialog()
}
