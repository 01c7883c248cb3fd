package app.branding

/**
 * Represents a conditional test case with an optional value and a condition.
 */
class ConditionalCase(
    // The value to use if the condition is met
    override val value: Any?,
    // The condition to evaluate
    override val testToExecute: () -> Boolean
) : BaseTest(value, testToExecute)
