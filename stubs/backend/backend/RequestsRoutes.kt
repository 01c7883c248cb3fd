// Backend replacement: the mobile API routes of P11 maintenance requests, state in memory.
package backend

import okhttp3.mockwebserver.MockResponse

class RequestsRoutes(server: BackendServer) : PartRoutes(server) {
    override fun route(call: BackendServer.Call): MockResponse? = null
}
