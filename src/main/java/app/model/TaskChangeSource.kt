package app.model

/**
 * A request or one of its updates: anything that carries a work-order status code.
 */
interface TaskChangeSource {
    val taskStatus: Int
}
