/*
 * Names each Link analytics event as a fixed object whose eventName is a dotted string of area,
 * step and outcome. Because the class is sealed, every event is one of these objects, so a when
 * over LinkEvent can cover them all without an else branch.
 */
package app.link

import analytics.AnalyticsEvent

/**
 * Each case is an object, so events carry no data and compare by identity.
 */
sealed class LinkEvent : AnalyticsEvent {
    object AccountLookupFailure : LinkEvent() {
        override val eventName = "link.account_lookup.failure"
    }

    object SignupStart : LinkEvent() {
        override val eventName = "link.signup.start"
    }

    object SignupCheckboxChecked : LinkEvent() {
        override val eventName = "link.signup.checkbox_checked"
    }

    object SignupComplete : LinkEvent() {
        override val eventName = "link.signup.complete"
    }

    object SignupFailure : LinkEvent() {
        override val eventName = "link.signup.failure"
    }

    /**
     * Its name extends link.signup.failure by one more segment.
     */
    object SignupFailureInvalidSessionState : LinkEvent() {
        override val eventName = "link.signup.failure.invalidSessionState"
    }

    object PopupShow : LinkEvent() {
        override val eventName = "link.popup.show"
    }

    object PopupSuccess : LinkEvent() {
        override val eventName = "link.popup.success"
    }

    object PopupError : LinkEvent() {
        override val eventName = "link.popup.error"
    }

    object PopupCancel : LinkEvent() {
        override val eventName = "link.popup.cancel"
    }

    object PopupSkipped : LinkEvent() {
        override val eventName = "link.popup.skipped"
    }

    object PopupLogout : LinkEvent() {
        override val eventName = "link.popup.logout"
    }
}
