package app.outcome

/**
 * What became of one tracking hook call.
 */
sealed class Outcome

object Succeeded : Outcome()

object Skipped : Outcome()

object Failed : Outcome()
