/*
 * Wraps a Boolean-returning test lambda, exposes it publicly and gives the base a null tag.
 */
package app.branding

class FunctionTest(
    val testToExecute: () -> Boolean) : BaseTest<Any>(null, testToExecute) {
}
