/*
 * Pairs a resulting State with the Outcomes of an update.
 */
package app.state

data class UpdateResults(val current: State, val outcomes: Outcomes) {
    companion object {
        /**
         * The copy lets fields be reassigned without touching State.DEFAULT.
         */
        val DEFAULT = UpdateResults(State.DEFAULT.copy(), Outcomes())
    }
}
