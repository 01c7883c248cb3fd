/*
 * Base class holding a private optional tag and a private test lambda.
 */
package app.branding

abstract class BaseTest<T>(
    private val tag: T?,
    private val testToExecute: () -> Any
)
