package app.branding

/**
 * Represents a conditional test case with an optional value and a condition.
 */
class ConditionalCase(
    // The value to use if the condition is met
    val value: Any?,
    // The condition to evaluate
    val testToExecute: () -> Boolean
) : BaseTest<Any?>(value, testToExecute)
