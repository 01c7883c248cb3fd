package app.auth.support

/** Makes the id sent with each request to trace it through the backend. */
interface IdGenerator {
    fun generateId(): String
}
