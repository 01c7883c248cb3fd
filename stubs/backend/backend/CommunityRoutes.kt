// Backend replacement: the mobile API routes of P12 community (dashboard, announcements, violations, calendar), state in memory.
package backend

import okhttp3.mockwebserver.MockResponse

class CommunityRoutes(server: BackendServer) : PartRoutes(server) {
    override fun route(call: BackendServer.Call): MockResponse? = null
}
