// Backend replacement: the mobile API routes of community (dashboard, announcements, violations, calendar), state in memory.
package backend

import backend.BackendServer.Companion.long
import backend.BackendServer.Companion.parse
import backend.BackendServer.Companion.str
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import okhttp3.mockwebserver.MockResponse

/**
 * Announcements of the account (each resident has their own unread set), violations of a lease
 * (with the messages and files sent on them) and the account's community calendar, seeded with a
 * few of each for the seeded resident (Dana Reyes, lease 66001).
 */
class CommunityRoutes(server: BackendServer) : PartRoutes(server) {
    companion object {
        /** Days after the server's first day ([BackendServer.today]) of the seeded events, all coming: the gutter
         *  cleaning (all day), the holiday party (17:00-19:00 UTC), then, in a later month than the party's, the
         *  board meeting and the plumber's visit. */
        const val GUTTER_CLEANING_DAY = 1L
        const val HOLIDAY_PARTY_DAY = 5L
        const val BOARD_MEETING_DAY = 40L
        const val PLUMBER_VISIT_DAY = 44L
    }

    private val announcements = mutableListOf<JsonObject>()
    private val unread = mutableMapOf<Long, MutableSet<Long>>() // user id -> unread announcement ids
    private val violations = mutableListOf<JsonObject>()
    private val messages = mutableMapOf<Long, MutableList<JsonObject>>() // violation id -> messages sent
    private val events = mutableListOf<JsonObject>()

    /** Seeded on the first call: the files are stored by the files part, under the server's URL (known once it runs). */
    private val seeded: Boolean by lazy {
        val day = { days: Long, time: String -> "${server.today.plusDays(days)}T${time}Z" }
        val file = { type: String, name: String -> server.files.seed(name, type).apply {
            addProperty("Title", name); addProperty("LastModifiedDate", "2026-12-01T10:00:00Z") } }
        announcements += obj("Id" to 301L, "AccountId" to 4100L, "Title" to "Water shut-off on Friday",
            "PlainTextBody" to "Water will be off in buildings A and B from 9 am to noon on Friday for valve repairs." +
                " The laundry rooms in both buildings stay closed while the water is off. When it comes back the" +
                " water may run cloudy for a few minutes: let the cold tap run until it clears.",
            "AnnouncementDate" to "2026-12-10T16:00:00Z", "Attachments" to JsonArray().apply {
                add(file("Image", "valve-map.jpg")); add(file("Document", "schedule.pdf"))
                add(file("Document", "notice.pdf")); add(file("Document", "contacts.pdf")) })
        announcements += obj("Id" to 302L, "AccountId" to 4100L, "Title" to "Holiday party in the clubhouse",
            "PlainTextBody" to "Join your neighbours for cocoa and cookies on " +
                server.today.plusDays(HOLIDAY_PARTY_DAY).format(DateTimeFormatter.ofPattern("MMMM d", Locale.US)) + " at 5 pm.",
            "AnnouncementDate" to "2026-12-05T18:00:00Z", "Attachments" to JsonArray())
        announcements += obj("Id" to 303L, "AccountId" to 4100L, "Title" to "Pool closed for the season",
            "PlainTextBody" to "The pool is closed until May.", "AnnouncementDate" to "2026-10-01T15:00:00Z",
            "Attachments" to JsonArray())
        unread[7001L] = mutableSetOf(301L, 302L)
        violations += obj("Id" to 401L, "PropertyId" to 501L, "UnitAgreementId" to 66001L, "PropertyName" to "Maple Court",
            "AssociationUnit" to "4B", "AssociationUnitAddress" to "12 Maple Court, Unit 4B",
            "Description" to "Bicycles stored on the balcony railing.", "Action" to "Move the bicycles to the bike room.",
            "ViolationStage" to obj("ViolationId" to 401L, "Stage" to 1L, "StageName" to "First notice", "DueDate" to day(15, "00:00:00")),
            "ViolationCategory" to obj("Id" to 2L, "Name" to "Balconies"), "ViolationType" to obj("Id" to 5L, "Name" to "Storage"),
            "Attachments" to JsonArray().apply { add(file("Image", "balcony.jpg")) },
            "OccurredDate" to "2026-12-02T09:30:00Z", "CreatedDateTime" to "2026-12-02T11:00:00Z")
        violations += obj("Id" to 402L, "PropertyId" to 501L, "UnitAgreementId" to 66001L, "PropertyName" to "Maple Court",
            "AssociationUnit" to "4B", "Description" to "Trash bags left in the hallway.", "Action" to "Use the trash room.",
            "ViolationStage" to obj("ViolationId" to 402L, "Stage" to 6L, "StageName" to "Resolved"),
            "ViolationCategory" to obj("Id" to 3L, "Name" to "Common areas"), "Attachments" to JsonArray(),
            "OccurredDate" to "2026-11-10T08:00:00Z", "CreatedDateTime" to "2026-11-10T12:00:00Z")
        events += obj("Id" to "ev-501", "AccountId" to 4100L, "EntityId" to 501L, "CalendarId" to 11L, "CalendarType" to 1,
            "Name" to "Holiday party", "Description" to "Cocoa and cookies in the clubhouse.", "Location" to "Clubhouse",
            "StartDateTime" to day(HOLIDAY_PARTY_DAY, "17:00:00"), "EndDateTime" to day(HOLIDAY_PARTY_DAY, "19:00:00"),
            "Attachments" to JsonArray().apply { add(file("5", "party-flyer.pdf")) }) // the calendar's files carry FileType ids
        // the plumber's visit for the resident's request 4001 (RequestsRoutes), on the maintenance calendar
        events += obj("Id" to "ev-504", "AccountId" to 4100L, "EntityId" to 501L, "CalendarId" to 12L, "CalendarType" to 2,
            "Name" to "Plumber visit", "Location" to "12 Maple Court, Unit 4B", "StartDateTime" to day(PLUMBER_VISIT_DAY, "15:00:00"),
            "EndDateTime" to day(PLUMBER_VISIT_DAY, "16:00:00"), "Attachments" to JsonArray(),
            "AssociatedEntities" to JsonArray().apply { add(obj("EntityId" to 4001L, "EntityTypeId" to 10)) })
        events += obj("Id" to "ev-502", "AccountId" to 4100L, "EntityId" to 501L, "CalendarId" to 11L, "CalendarType" to 1,
            "Name" to "Board meeting", "Description" to "Monthly HOA board meeting.", "Location" to "Office",
            "StartDateTime" to day(BOARD_MEETING_DAY, "18:30:00"), "EndDateTime" to day(BOARD_MEETING_DAY, "20:00:00"), "Attachments" to JsonArray())
        events += obj("Id" to "ev-503", "AccountId" to 4100L, "EntityId" to 501L, "CalendarId" to 11L, "CalendarType" to 1,
            "Name" to "Gutter cleaning", "IsAllDay" to true, "StartDateTime" to day(GUTTER_CLEANING_DAY, "00:00:00"),
            "EndDateTime" to day(GUTTER_CLEANING_DAY, "23:59:59"), "Attachments" to JsonArray())
        true
    }

    override fun route(call: BackendServer.Call): MockResponse? {
        check(seeded)
        val r = call.route
        val url = call.url
        val userId = call.user.getAsJsonObject("User").long("Id")
        val accountId = call.account.long("AccountId")
        val page = { items: List<JsonElement> ->
            val skip = url.queryParameter("\$skip")?.toInt() ?: 0
            val top = url.queryParameter("\$top")?.toInt() ?: items.size
            server.json(200, JsonArray().apply { items.drop(skip).take(top).forEach { add(it) } }).apply {
                if (call.request.getHeader("X-Total-Count") == "true") setHeader("X-Total-Count", items.size)
            }
        }
        return when {
            r == "GET v1/announcements" -> {
                val onlyUnread = url.queryParameter("onlyUnread") == "true"
                page(announcements.filter { it.long("AccountId") == accountId }
                    .map { announcement(it, userId) }
                    .filter { !onlyUnread || it["IsUnread"].asBoolean }
                    .sortedByDescending { it.str("AnnouncementDate") })
            }
            r.startsWith("GET v1/announcements/") -> {
                val a = announcements.firstOrNull { it.long("Id") == tail(r) && it.long("AccountId") == accountId }
                    ?: server.fail(404, "No such announcement")
                server.json(200, announcement(a, userId))
            }
            r == "DELETE v1/unreadAnnouncements" -> {
                val id = url.queryParameter("announcementId")?.toLongOrNull() ?: server.fail(400, "announcementId is required")
                if (announcements.none { it.long("Id") == id && it.long("AccountId") == accountId }) server.fail(404, "No such announcement")
                unread[userId]?.remove(id)
                server.noContent()
            }
            r == "GET v1/violations" -> {
                val leaseId = call.lease().agreement.long("Id")
                val filter = url.queryParameter("\$filter").orEmpty()
                val wanted = violations.filter { it.long("UnitAgreementId") == leaseId }.filter {
                    when {
                        filter.isBlank() -> true
                        // Only this substring of the OData $filter is looked at: a filter
                        // containing it gives the resolved violations and any other non-blank
                        // filter the unresolved ones, whereas an OData service evaluates the whole
                        // expression.
                        filter.contains("Stage eq 6") -> resolved(it)
                        else -> !resolved(it)
                    }
                }
                // $orderby names a field and a direction ("OccurredDate desc"); by creation date without one.
                val order = url.queryParameter("\$orderby").orEmpty().trim().split(" ")
                // Only one $orderby field is read, sorted by its string value; OData also allows a
                // comma-separated list of fields, which this split on spaces does not handle.
                val field = order[0].ifEmpty { "CreatedDateTime" }
                page(wanted.sortedBy { it.str(field) }.let { if (order.getOrNull(1) == "desc") it.reversed() else it })
            }
            r == "HEAD v1/unResolvedViolations" -> {
                val leaseId = call.lease().agreement.long("Id")
                MockResponse().setResponseCode(200).setHeader("X-Total-Count",
                    violations.count { it.long("UnitAgreementId") == leaseId && !resolved(it) })
            }
            r.startsWith("GET v1/violations/") -> server.json(200, violation(call, tail(r)))
            r.startsWith("PUT v2/violations/") -> {
                val v = violation(call, tail(r))
                val update = parse(call.body)
                if (update.long("ViolationId") != v.long("Id")) server.fail(422, "ViolationId does not match the violation")
                // 422 with a UserMessage: the refusal whose reason the app shows (ErrorParser keeps the body of a 422 only).
                if (resolved(v)) server.fail(422, "The violation is already resolved")
                val text = update.str("Message")?.trim().orEmpty()
                val files = update.getAsJsonArray("Attachments") ?: JsonArray()
                if (text.isEmpty() && files.size() == 0) server.fail(422, "A message or a file is required")
                messages.getOrPut(v.long("Id")) { mutableListOf() } += obj("Message" to text, "Attachments" to files,
                    "UserId" to userId, "CreatedDateTime" to Instant.now().toString())
                // The files sent with a message join the violation's files.
                files.forEach { v.getAsJsonArray("Attachments").add(it) }
                server.json(200, JsonParser.parseString("true"))
            }
            r == "GET v1/calendarEvents" -> {
                val from = url.queryParameter("DateTimeFrom")?.let(::instant) ?: Instant.MIN
                val to = url.queryParameter("DateTimeTo")?.let(::instant) ?: Instant.MAX
                val inRange = events.filter { it.long("AccountId") == accountId }
                    .filter { Instant.parse(it.str("EndDateTime")) > from && Instant.parse(it.str("StartDateTime")) < to } // [from, to)
                    .sortedBy { it.str("StartDateTime") }
                val skip = url.queryParameter("skip")?.toInt() ?: 0
                val top = url.queryParameter("top")?.toInt() ?: inRange.size
                val items = inRange.drop(skip).take(top)
                server.json(200, obj("Count" to inRange.size, "Items" to JsonArray().apply { items.forEach { add(it) } }))
            }
            r.startsWith("GET v1/calendar/") && r.contains("/events/") -> {
                val segments = url.pathSegments
                val type = segments[segments.indexOf("calendar") + 1].toIntOrNull()
                val id = segments.last()
                server.json(200, events.firstOrNull {
                    it.str("Id") == id && it.long("AccountId") == accountId && it.long("CalendarType").toInt() == type
                } ?: server.fail(404, "No such event"))
            }
            else -> null
        }
    }

    private fun announcement(a: JsonObject, userId: Long) = a.deepCopy().apply {
        remove("AccountId")
        addProperty("IsUnread", unread[userId]?.contains(a.long("Id")) == true)
    }

    private fun violation(call: BackendServer.Call, id: Long): JsonObject {
        val leaseId = call.lease().agreement.long("Id")
        return violations.firstOrNull { it.long("Id") == id && it.long("UnitAgreementId") == leaseId }
            ?: server.fail(404, "No such violation")
    }

    /** Resolved: the stage or its parent stage is 6 (the app's ViolationStageFilter.RESOLVED). */
    private fun resolved(v: JsonObject): Boolean {
        val stage = v.getAsJsonObject("ViolationStage") ?: return false
        return stage.long("Stage") == 6L || stage.long("ParentViolationStageId") == 6L
    }

    /** The messages sent on violation [id], oldest first. */
    fun messagesOf(id: Long): List<JsonObject> = messages[id].orEmpty()

    private fun tail(route: String) = route.substringAfterLast('/').substringBefore('?').toLong()

    private fun instant(s: String): Instant = runCatching { OffsetDateTime.parse(s).toInstant() }
        .recoverCatching { LocalDateTime.parse(s).toInstant(ZoneOffset.UTC) }
        .recoverCatching { LocalDate.parse(s.take(10)).atStartOfDay().toInstant(ZoneOffset.UTC) }
        .getOrElse { server.fail(400, "Bad date $s") }

    private val JsonObject.agreement: JsonObject get() = getAsJsonObject("UnitAgreement")

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) ->
            when (v) {
                null -> add(k, null)
                is JsonElement -> add(k, v)
                is String -> addProperty(k, v)
                is Number -> addProperty(k, v)
                is Boolean -> addProperty(k, v)
                else -> addProperty(k, v.toString())
            }
        }
    }
}
