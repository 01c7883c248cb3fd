// Backend replacement: the mobile API routes of P12 settings (profile, notification settings, push opt-outs, devices), state in memory.
package backend

import okhttp3.mockwebserver.MockResponse

class SettingsRoutes(server: BackendServer) : PartRoutes(server) {
    override fun route(call: BackendServer.Call): MockResponse? = null
}
