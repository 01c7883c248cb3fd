/*
 * Exposes the session's finished-first-survey flag as a ToggleHandler, reading and writing it
 * directly through SessionStorage.
 */
package app.session2

import app.core.ToggleHandler

class SessionFlagAdapter(private val sessionStorage: SessionStorage): ToggleHandler {
    override fun isEnabled(): Boolean = sessionStorage.isHasFinishedFirstSurvey()

    override fun setEnabled(enabled: Boolean) = sessionStorage.setHasFinishedFirstSurvey(enabled)
}
