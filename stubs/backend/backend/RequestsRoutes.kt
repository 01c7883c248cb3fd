// Backend replacement: the mobile API routes of maintenance requests, state in memory.
// Maintenance settings, subcategories, the resident's requests (TaskDTO) per lease with their
// updates (TaskUpdateDTO), the scheduling time slots and the requested time of a request.
package backend

import backend.BackendServer.Companion.long
import backend.BackendServer.Companion.obj
import backend.BackendServer.Companion.parse
import backend.BackendServer.Companion.str
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.mockwebserver.MockResponse

class RequestsRoutes(server: BackendServer) : PartRoutes(server) {
    private class Task(val leaseId: Long, val json: JsonObject, val updates: MutableList<JsonObject> = mutableListOf())

    private val maintenance = 1684L
    private val generalInquiry = 1687L
    private val closed = 5L
    private val subcategories = linkedMapOf(8L to "Plumbing", 3L to "Electrical", 5L to "Appliances", 6L to "Heating & cooling")
    private val tasks = linkedMapOf<Long, Task>()
    private var lastId = 4000L

    private val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private fun date(d: Date) = format.format(d)
    private fun date(s: String?) = s?.let { runCatching { format.parse(it.replace(Regex("(\\.\\d{3})?(Z|[+-]\\d{2}:?\\d{2})$"), ".000Z")) }.getOrNull() }

    init { // one closed request of the seeded resident's first lease
        val created = Date(System.currentTimeMillis() - 30L * 86_400_000)
        tasks[++lastId] = Task(66001, JsonObject().apply {
            addProperty("Id", lastId)
            addProperty("CategoryId", maintenance); addProperty("CategoryName", "Maintenance Request")
            addProperty("SubcategoryId", 8L); addProperty("SubcategoryName", "Plumbing")
            addProperty("ShortDescription", "Dripping kitchen tap"); addProperty("Comments", "The kitchen tap drips all night.")
            addProperty("TaskStatus", closed); addProperty("CreatedByUserId", 7001L); addProperty("CreatedInstant", date(created))
            with(server) { add("CreatedBy", userById(7001)?.user) }
            add("Attachments", JsonArray())
        })
        // and one open request on the second lease, whose asked-for time the office declined, asking for another
        val asked = days().first().getAsJsonArray("TimeSlots")[0].asJsonObject
        tasks[++lastId] = Task(66002, JsonObject().apply {
            addProperty("Id", lastId)
            addProperty("CategoryId", maintenance); addProperty("CategoryName", "Maintenance Request")
            addProperty("SubcategoryId", 6L); addProperty("SubcategoryName", "Heating & cooling")
            addProperty("ShortDescription", "No heat in the bedroom"); addProperty("Comments", "The bedroom radiator stays cold.")
            addProperty("TaskStatus", 1); addProperty("CreatedByUserId", 7001L); addProperty("CreatedInstant", date(created))
            with(server) { add("CreatedBy", userById(7001)?.user) }
            addProperty("IsEntryPermitted", false)
            add("TaskRequestedTime", JsonObject().apply {
                addProperty("Id", lastId); addProperty("TaskId", lastId)
                add("StartDateTime", asked["StartTime"]); add("EndDateTime", asked["EndTime"])
                addProperty("Status", 4) // DECLINED_WITH_RESCHEDULE
            })
            add("Attachments", JsonArray())
        })
        // each with the resident's description and the office's answer on its timeline
        val office = JsonObject().apply { add("User", JsonObject().apply { addProperty("Id", 7100L); addProperty("DisplayName", "Harborview Maintenance"); addProperty("Initials", "HM") }) }
        with(server) { tasks.values.forEach { addUpdate(it, userById(7001)!!, it.json.str("Comments")!!, JsonArray()) } }
        with(server) { addUpdate(tasks.getValue(4001), office, "Replaced the washer; the tap no longer drips.", JsonArray()) }
        with(server) { addUpdate(tasks.getValue(4002), office, "We cannot come at the time you asked. Please choose another time.", JsonArray()) }
    }

    override fun route(call: BackendServer.Call): MockResponse? = with(server) {
        val route = call.route
        val q = { name: String -> call.url.queryParameter(name) }
        val segments = route.substringAfter(' ').split('/')
        when {
            route == "GET v1/maintenanceSettings" -> json(200, call.account.get("MaintenanceSettings") ?: JsonObject().apply {
                addProperty("CanViewEmergencyContactInfo", true)
                addProperty("EmergencyContactInfoText", "For a fire, flood or gas leak call 911, then the office at (555) 010-4400.")
                addProperty("CanViewRequestSchedulingSection", true)
                addProperty("ResidentSchedulingEnabled", true)
                addProperty("ResidentSchedulingAlwaysAllowTimeSelection", true)
            })
            route == "GET v1/taskSubcategories" -> json(200, JsonArray().apply {
                subcategories.forEach { (id, name) -> add(JsonObject().apply { addProperty("Id", id); addProperty("Name", name) }) }
            })
            route == "GET v1/tasks" -> {
                val lease = call.lease().agreement.long("Id")
                val filter = q("taskStatusFilterType")?.toInt() ?: 0
                val mine = tasks.values.filter { it.leaseId == lease }.map { it.json }.filter {
                    when (filter) { 1 -> it.long("TaskStatus") != closed; 2 -> it.long("TaskStatus") == closed; else -> true }
                }
                val sorted = if (q("\$orderby").orEmpty().startsWith("taskStatus")) mine.sortedBy { it.long("TaskStatus") }
                    else mine.sortedWith(compareByDescending<JsonObject> { date(it.str("CreatedInstant")) }.thenByDescending { it.long("Id") })
                paged(call, sorted)
            }
            segments.size == 3 && route.startsWith("GET v1/tasks/") -> json(200, task(call, segments[2]).json)
            segments.size == 4 && route.startsWith("GET v1/tasks/") && segments[3] == "residents" -> {
                task(call, segments[2])
                json(200, JsonArray().apply {
                    users.filter { u -> leases.any { it.long("UserId") == u.id && it.agreement.long("Id") == call.lease().agreement.long("Id") } }
                        .forEach { add(it.user) }
                })
            }
            route == "POST v1/tasks" -> create(call, parse(call.body))
            route == "GET v1/taskHistories" -> {
                val task = task(call, q("taskId"))
                val withTimes = q("includeTaskRequestedTimeUpdates") == "true"
                paged(call, task.updates.filter { withTimes || !it.has("TaskRequestedTime") }
                    .sortedWith(compareByDescending<JsonObject> { date(it.str("CreatedDateTime")) }.thenByDescending { it.long("Id") }))
            }
            route == "POST v1/taskHistories" -> {
                val update = parse(call.body)
                val task = task(call, update.long("TaskId").toString())
                val comment = update.str("Comment").orEmpty()
                val files = update.getAsJsonArray("Attachments") ?: JsonArray()
                if (comment.isBlank() && files.size() == 0) fail(422, "A comment or a file is required")
                if (task.json.long("TaskStatus") == closed) fail(422, "This request is closed")
                json(201, addUpdate(task, call.user, comment, files))
            }
            route == "GET v1/residentSchedulingTimeSlots" -> {
                val category = q("categoryId")?.toLongOrNull() ?: fail(400, "categoryId is required")
                if (category != maintenance && category !in subcategories) fail(404, "No such category")
                json(200, JsonArray().apply { days().forEach { add(it) } })
            }
            segments.size == 4 && route.startsWith("PUT v1/tasks/") && segments[3] == "taskRequestedTime" -> {
                val task = task(call, segments[2])
                if (task.json.long("TaskStatus") == closed) fail(422, "This request is closed")
                val slot = parse(call.body)
                task.json.add("TaskRequestedTime", requestedTime(task, slot))
                addUpdate(task, call.user, "Requested a new appointment time.", JsonArray(), task.json.obj("TaskRequestedTime"))
                noContent()
            }
            segments.size == 5 && route.startsWith("POST v1/tasks/") && segments[3] == "taskRequestedTime" && segments[4] == "cancel" -> {
                val task = task(call, segments[2])
                val time = task.json.get("TaskRequestedTime")?.takeUnless { it.isJsonNull }?.asJsonObject
                    ?: fail(422, "This request has no appointment to cancel")
                time.addProperty("Status", 5) // EVENT_CANCELLED
                addUpdate(task, call.user, "Cancelled the appointment.", JsonArray(), time)
                noContent()
            }
            else -> null
        }
    }

    /** The signed-in resident's request [id] on the current lease, else 404. */
    private fun BackendServer.task(call: BackendServer.Call, id: String?): Task {
        val lease = call.lease().agreement.long("Id")
        return id?.toLongOrNull()?.let { tasks[it] }?.takeIf { it.leaseId == lease } ?: fail(404, "No such request")
    }

    private fun BackendServer.paged(call: BackendServer.Call, rows: List<JsonObject>): MockResponse {
        val skip = call.url.queryParameter("\$skip")?.toInt() ?: 0
        val top = call.url.queryParameter("\$top")?.toInt() ?: rows.size
        return json(200, JsonArray().apply { rows.drop(skip).take(top).forEach { add(it) } }).apply {
            if (call.request.getHeader("X-Total-Count") == "true") setHeader("X-Total-Count", rows.size)
        }
    }

    /** ModifyTaskDTO: a maintenance request needs a known subcategory; the subject and description are required. */
    private fun BackendServer.create(call: BackendServer.Call, body: JsonObject): MockResponse {
        val lease = call.lease().agreement.long("Id")
        val category = body.long("CategoryId")
        if (category != maintenance && category != generalInquiry) fail(422, "Unknown request category")
        val subject = body.str("Subject")?.trim().orEmpty()
        val description = body.str("Description")?.trim().orEmpty()
        if (subject.isEmpty()) fail(422, "A title is required")
        if (description.isEmpty()) fail(422, "A description is required")
        val subcategory = body.long("SubCategoryId").takeIf { category == maintenance }
        if (category == maintenance && subcategory !in subcategories) fail(422, "Choose a subcategory")
        val id = ++lastId
        val task = Task(lease, JsonObject().apply {
            addProperty("Id", id)
            addProperty("AccountId", call.account.long("AccountId"))
            addProperty("CategoryId", category)
            addProperty("CategoryName", if (category == maintenance) "Maintenance Request" else "General Inquiry")
            addProperty("SubcategoryId", subcategory); addProperty("SubcategoryName", subcategory?.let { subcategories[it] })
            addProperty("ShortDescription", subject); addProperty("Comments", description)
            addProperty("TaskStatus", 1); addProperty("CreatedByUserId", call.user.id); add("CreatedBy", call.user.user)
            addProperty("CreatedInstant", date(Date()))
            if (category == maintenance) {
                add("IsEntryPermitted", body["HasPermissionToEnter"]); add("HasPets", body["ResidentHasPets"])
                addProperty("EntryNotes", body.str("EntryNotes"))
            }
            add("Attachments", body.getAsJsonArray("Attachments") ?: JsonArray())
        })
        body.get("RequestedTime")?.takeUnless { it.isJsonNull || category != maintenance }?.asJsonObject?.let { slot ->
            task.json.add("TaskRequestedTime", requestedTime(task, JsonObject().apply {
                add("StartDateTime", slot["StartTime"]); add("EndDateTime", slot["EndTime"]); add("StaffMemberUserId", slot["StaffMemberUserId"])
            }))
        }
        tasks[id] = task
        addUpdate(task, call.user, description, JsonArray())
        return json(201, task.json)
    }

    /** A requested time (TaskRequestedTimeDTO, pending) for one of the offered slots, else 422. */
    private fun BackendServer.requestedTime(task: Task, slot: JsonObject): JsonObject {
        val start = date(slot.str("StartDateTime")) ?: fail(422, "StartDateTime is required")
        val end = date(slot.str("EndDateTime")) ?: fail(422, "EndDateTime is required")
        val offered = days().flatMap { it.getAsJsonArray("TimeSlots").map { s -> s.asJsonObject } }
            .any { date(it.str("StartTime")) == start && date(it.str("EndTime")) == end }
        if (!offered) fail(422, "That time is not available")
        return JsonObject().apply {
            addProperty("Id", task.json.long("Id")); addProperty("TaskId", task.json.long("Id"))
            addProperty("StaffMemberUserId", slot.long("StaffMemberUserId").takeIf { it != 0L })
            addProperty("StartDateTime", date(start)); addProperty("EndDateTime", date(end))
            addProperty("Status", 2) // PENDING
        }
    }

    /** The next seven weekdays (from tomorrow), each with a morning and an afternoon slot not yet taken by a request. */
    private fun days(): List<JsonObject> {
        val taken = tasks.values.mapNotNull { it.json.get("TaskRequestedTime")?.takeUnless { t -> t.isJsonNull }?.asJsonObject }
            .filter { it.long("Status") == 2L || it.long("Status") == 1L }.mapNotNull { date(it.str("StartDateTime")) }.toSet()
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        val out = mutableListOf<JsonObject>()
        while (out.size < 7) {
            day.add(Calendar.DAY_OF_MONTH, 1)
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) continue
            val slots = listOf(9 to 12, 13 to 17).map { (from, to) ->
                (day.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, from) }.time to
                    (day.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, to) }.time
            }.filter { it.first !in taken }
            out += JsonObject().apply {
                addProperty("Date", date(day.time))
                add("TimeSlots", JsonArray().apply {
                    slots.forEach { (s, e) -> add(JsonObject().apply { addProperty("StartTime", date(s)); addProperty("EndTime", date(e)); addProperty("StaffMemberUserId", 7100L) }) }
                })
            }
        }
        return out
    }

    private fun BackendServer.addUpdate(task: Task, user: JsonObject, comment: String, files: JsonArray, time: JsonObject? = null): JsonObject {
        val update = JsonObject().apply {
            addProperty("Id", ++lastId); addProperty("TaskId", task.json.long("Id")); addProperty("TaskStatusId", task.json.long("TaskStatus"))
            addProperty("Comment", comment); addProperty("CreatedDateTime", date(Date())); add("CreatedByContact", user.user)
            add("Attachments", files)
            time?.let { add("TaskRequestedTime", it.deepCopy()) }
        }
        task.updates += update
        return update
    }
}
