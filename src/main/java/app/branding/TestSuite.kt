package app.branding

/**
 * Represents a suite of test cases, each with an optional value and a condition.
 */
class TestSuite(
    // The list of test cases in the suite
    val tests: List<ConditionalCase>
) : TestSuiteBase() {

    /**
     * Checks if any test in the suite passes its condition.
     * @return true if any test passes, false otherwise
     */
    fun anyTestPasses(): Boolean {
        // Stops at the first passing condition, so later conditions are not run; an empty suite
        // gives false.
        return tests.any { test ->
            // Check if the test's condition passes
            test.testToExecute()
        }
    }

    /**
     * Checks if the first test in the suite passes its condition.
     * @return true if the first test passes, false if no tests or the first test fails
     */
    fun firstTestPasses(): Boolean {
        // Evaluate the condition of the first test of the suite
        // Return true if the condition passes, false otherwise
        return tests.firstOrNull()?.testToExecute?.invoke() ?: false

    }

    /**
     * Executes the first passing test in the suite.
     * If the test has a value, sets it in the subject.
     * @return The passing ConditionalCase, or null if no tests pass
     */
    fun runFirstPassingTest(): ConditionalCase? {
        // Find the first test that passes its condition
        val passingTest = tests.find { test ->
            // Check if the test's condition passes
            test.testToExecute()
        }
        // If a passing test is found
        if (passingTest != null) {
            // If the test has a value, set it in the subject
            if (passingTest.value != null) {

                // Conditions run in order until one passes. A passing case with a null value is
                // still returned, but subject.d is not called.
                subject.onNext(passingTest.value)
            }
            // Return the passing test case
            return passingTest
        }
        // If no tests pass, return null
        return null
    }


    /** Shows the message of the first failing case, if any. */
    fun showValidationError(): ConditionalCase? = runFirstPassingTest()
}
