// Backend replacement: the mobile API routes of P10 resident services (rent reporting, renters insurance), state in memory.
package backend

import okhttp3.mockwebserver.MockResponse

class ServicesRoutes(server: BackendServer) : PartRoutes(server) {
    override fun route(call: BackendServer.Call): MockResponse? = null
}
