/*
 * Groups two task dispatchers, named state and main, as one value with equality and copy.
 */
package executors

data class Executors(
    val state: TaskDispatcher,
    val main: TaskDispatcher
)
