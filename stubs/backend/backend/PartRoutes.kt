// The mobile API routes of each part of the app, beside the sign-in and session routes of
// BackendServer.kt: each part keeps its routes and its in-memory state in a file of its own
// (FilesRoutes.kt, PaymentsRoutes.kt, ...), and BackendServer asks each in turn before a 404.
package backend

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

abstract class PartRoutes(val server: BackendServer) {
    /** The answer to [call] ("GET v1/...", signed in), or null when it is not one of this part's routes. */
    abstract fun route(call: BackendServer.Call): MockResponse?

    /** The answer to a request outside resident/ and connect/ (a presigned storage URL), or null. */
    open fun unsigned(request: RecordedRequest): MockResponse? = null
}
