// Backend replacement: the mobile API routes of P09 payments and payment methods, state in memory.
package backend

import okhttp3.mockwebserver.MockResponse

class PaymentsRoutes(server: BackendServer) : PartRoutes(server) {
    override fun route(call: BackendServer.Call): MockResponse? = null
}
