package app.branding

class TestSuite2(val tests: List<FunctionTest>) : TestSuiteBase() {

    fun allPassed(): Boolean {
        if (tests.isEmpty()) {
            return true // An empty list of tests counts as passed
        }
        // Tests run in list order and stop at the first failure, so later tests are not run.
        for (test in tests) {
            if (!test.testToExecute()) {
                return false
            }
        }
        return true
    }
}
