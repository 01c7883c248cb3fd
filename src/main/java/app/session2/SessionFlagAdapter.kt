package app.session2

import app.core.ToggleHandler

class SessionFlagAdapter(private val sessionStorage: SessionStorage): ToggleHandler {
    /**
     * The toggle keeps no state of its own; it is the first-survey flag in session storage.
     */
    override var isEnabled: Boolean
        get() = sessionStorage.isHasFinishedFirstSurvey()
        set(value) = sessionStorage.setHasFinishedFirstSurvey(value)
}
