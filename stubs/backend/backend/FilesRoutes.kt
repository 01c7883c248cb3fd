// Backend replacement: the mobile API routes of P08 files and media (documents, file downloads, uploads), state in memory.
package backend

import okhttp3.mockwebserver.MockResponse

class FilesRoutes(server: BackendServer) : PartRoutes(server) {
    override fun route(call: BackendServer.Call): MockResponse? = null
}
