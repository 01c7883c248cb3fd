// Backend replacement: the mobile API routes of files and media (documents, file downloads, uploads), state in memory.
package backend

import backend.BackendServer.Companion.long
import backend.BackendServer.Companion.parse
import backend.BackendServer.Companion.str
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * - `GET v1/documents?$top&$skip&$orderby&search`: the documents of the lease's property (FileDTO
 *   names), filtered by title or file name, ordered by `LastModifiedDate desc` or `Title asc`, a page
 *   of `$top` after `$skip`; `X-Total-Count` answered when the request asks for it.
 * - `POST v1/files/storageProviderInfo` `{FileName}`: reserves a file record and a one-time upload
 *   URL (`PresignedUploadUrl`, under `storage/`); the record travels back as `File`.
 * - `PUT storage/{PhysicalFileName}` (unsigned, as a presigned URL is): stores the bytes once, for a
 *   reserved name only. `GET storage/{PhysicalFileName}`: the stored bytes.
 * - `GET v1/files/presignedurl?filename`: the download URL of a stored file, as a JSON string.
 * - `GET Resident/api/files/download?fileName`: a stored file (the profile photo's URL).
 */
class FilesRoutes(server: BackendServer) : PartRoutes(server) {
    /** Bytes by physical file name: seeded documents and finished uploads. */
    private val blobs = HashMap<String, ByteArray>()
    /** File records reserved by storageProviderInfo, by physical file name, until their bytes arrive. */
    private val reserved = HashMap<String, JsonObject>()
    /** Uploaded file records, by physical file name. */
    val uploaded = LinkedHashMap<String, JsonObject>()
    private var lastId = 9000L
    /** The properties' documents, by property id: seeded on first use (the server's URL is known only once it runs). */
    private val documents: HashMap<Long, MutableList<JsonObject>> by lazy {
        HashMap<Long, MutableList<JsonObject>>().apply {
            document(501, "Lease agreement", "lease-agreement.pdf", "PDF", "2025-08-20T16:00:00Z")
            document(501, "Pool rules", "pool-rules.pdf", "PDF", "2026-05-02T09:30:00Z")
            document(501, "Parking map", "parking-map.jpg", "Image", "2026-01-11T12:00:00Z")
            document(501, "Quiet hours", "quiet-hours.txt", "Text", "2025-11-03T08:00:00Z")
            document(502, "Welcome packet", "welcome-packet.pdf", "PDF", "2026-01-10T10:00:00Z")
        }
    }

    private fun HashMap<Long, MutableList<JsonObject>>.document(propertyId: Long, title: String, name: String, type: String, modified: String) {
        val file = record(name, type).apply {
            addProperty("EntityTypeId", 3)
            addProperty("Title", title)
            addProperty("LastModifiedDate", modified)
        }
        blobs[file.str("PhysicalFileName")!!] = when (type) { "Image" -> jpeg(); "Text" -> "$title\n".toByteArray(); else -> pdf(title) }
        getOrPut(propertyId) { mutableListOf() } += file
    }

    /** A plain picture (a blue block on white), as a JPEG. */
    private fun jpeg(): ByteArray = java.io.ByteArrayOutputStream().also {
        val image = java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run { color = java.awt.Color.WHITE; fillRect(0, 0, 640, 480); color = java.awt.Color(0x1565C0); fillRect(120, 90, 400, 300); dispose() }
        javax.imageio.ImageIO.write(image, "jpg", it)
    }.toByteArray()

    /** A one-page PDF 1.4 showing [title] (ASCII) in Helvetica; the cross-reference table holds each object's byte offset. */
    private fun pdf(title: String): ByteArray {
        val stream = "BT /F1 24 Tf 72 720 Td (${title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.US_ASCII)
    }

    private fun record(originalName: String, type: String?) = JsonObject().apply {
        val id = ++lastId
        addProperty("Id", id)
        addProperty("FileAuthorizationId", id + 50000)
        addProperty("BaseUrl", server.url + "storage/")
        addProperty("PhysicalFileName", "$id-$originalName")
        addProperty("OriginalFileName", originalName)
        addProperty("FileType", type)
        addProperty("StoredInS3", true)
    }

    override fun route(call: BackendServer.Call): MockResponse? = with(server) {
        when (call.route) {
            "GET v1/documents" -> documents(call)
            "POST v1/files/storageProviderInfo" -> {
                val name = parse(call.body).str("FileName")?.trim()
                if (name.isNullOrEmpty() || '/' in name) fail(400, "FileName is required")
                val file = record(name, typeOf(name))
                reserved[file.str("PhysicalFileName")!!] = file
                json(200, JsonObject().apply {
                    addProperty("PresignedUploadUrl", server.url + "storage/" + file.str("PhysicalFileName"))
                    add("MultipartUploadUrl", null)
                    add("Headers", JsonObject())
                    add("File", file)
                })
            }
            "GET v1/files/presignedurl" -> {
                val name = call.url.queryParameter("filename")
                if (name == null || documents.let { name !in blobs }) fail(404, "No such file: $name")
                json(200, com.google.gson.JsonPrimitive(server.url + "storage/" + name))
            }
            else -> null
        }
    }

    private fun documents(call: BackendServer.Call): MockResponse = with(server) {
        val url = call.url
        val propertyId = call.lease().long("PropertyId")
        val search = url.queryParameter("search")?.trim().orEmpty()
        val found = documents[propertyId].orEmpty().filter {
            search.isEmpty() || it.str("Title").orEmpty().contains(search, true) ||
                it.str("OriginalFileName").orEmpty().contains(search, true)
        }
        val ordered = when (url.queryParameter("\$orderby")) {
            "Title asc" -> found.sortedBy { it.str("Title").orEmpty().lowercase() }
            "LastModifiedDate desc", null -> found.sortedByDescending { it.str("LastModifiedDate") }
            else -> fail(400, "Unknown \$orderby: ${url.queryParameter("\$orderby")}")
        }
        val skip = url.queryParameter("\$skip")?.toInt() ?: 0
        val top = url.queryParameter("\$top")?.toInt() ?: ordered.size
        json(200, JsonArray().apply { ordered.drop(skip).take(top).forEach { add(it) } }).apply {
            if (call.request.getHeader("X-Total-Count") == "true") setHeader("X-Total-Count", ordered.size)
        }
    }

    /** The upload and download URLs (`storage/...`): not under resident/, and signed by their name alone. */
    override fun unsigned(request: RecordedRequest): MockResponse? = with(server) {
        val path = request.requestUrl!!.encodedPath.trim('/')
        // a stored file by its name, as the profile photo's URL names it
        if (path == "Resident/api/files/download" && request.method == "GET") return request.requestUrl!!.queryParameter("fileName")
            ?.let { blobs[it] }?.let { MockResponse().setBody(Buffer().write(it)) } ?: apiError(404, "No such file")
        if (!path.startsWith("storage/")) return null
        val name = path.removePrefix("storage/")
        when (request.method) {
            "PUT" -> {
                val file = reserved.remove(name) ?: return apiError(403, "No upload reserved for $name")
                blobs[name] = request.body.readByteArray()
                uploaded[name] = file
                println("  backend: file ${file["OriginalFileName"].asString} uploaded (${blobs[name]!!.size} bytes), stored as $name")
                MockResponse().setResponseCode(200)
            }
            "GET" -> documents.let { blobs[name] }?.let { MockResponse().setBody(Buffer().write(it)) }
                ?: apiError(404, "No such file: $name")
            else -> apiError(405, "${request.method} not allowed on storage")
        }
    }

    /** A file of another part's seed data (announcements, violations, events), stored as a document is: its record. */
    @Synchronized fun seed(name: String, type: String): JsonObject = record(name, type).also {
        blobs[it.str("PhysicalFileName")!!] = if (type == "Image") jpeg() else pdf(name)
    }

    /** The bytes stored under [physicalFileName], or null. */
    @Synchronized fun bytes(physicalFileName: String): ByteArray? = blobs[physicalFileName]

    private fun typeOf(name: String) = when (name.substringAfterLast('.', "").lowercase()) {
        "pdf" -> "PDF"
        "jpg", "jpeg", "png", "gif", "bmp" -> "Image"
        "mp4", "mov" -> "Video"
        "doc", "docx" -> "Word"
        else -> "Text"
    }
}
