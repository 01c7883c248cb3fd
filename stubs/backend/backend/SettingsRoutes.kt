// Backend replacement: the mobile API routes of settings (profile, notification settings, push opt-outs, devices), state in memory.
package backend

import backend.BackendServer.Companion.long
import backend.BackendServer.Companion.obj
import backend.BackendServer.Companion.parse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

class SettingsRoutes(server: BackendServer) : PartRoutes(server) {
    /** The push categories and their subcategories (PushNotificationOptOutDTO), the same for every resident. */
    private val subcategories = listOf(
        Triple(1L, "Announcements", listOf(101L to "New announcements")),
        Triple(2L, "Maintenance requests", listOf(201L to "Request created", 202L to "Request updated")),
        Triple(3L, "Payments", listOf(301L to "Payment received", 302L to "Payment failed", 303L to "Scheduled payment reminder")),
    )

    /** The number the community texts from (CommunicationSettingsDTO.OutboundSmsNumber). */
    private val outboundSmsNumber = "(503) 555-0100"

    /** Whether each resident takes e-mails from the community (EmailPreferenceDTO), by user id; on until turned off. */
    private val emailEnabled = HashMap<Long, Boolean>()

    /** The subcategory ids each resident opted out of, by user id. */
    private val optOuts = HashMap<Long, MutableSet<Long>>()

    private fun optOut(userId: Long, categoryId: Long, categoryName: String, id: Long, name: String) = JsonObject().apply {
        addProperty("PushNotificationSubCategoryId", id)
        addProperty("PushNotificationSubCategoryName", name)
        addProperty("PushNotificationCategory", categoryId)
        addProperty("PushNotificationCategoryName", categoryName)
        addProperty("PushNotificationCategoryDescription", "Notifications about $categoryName")
        addProperty("IsOptedOut", id in optOuts[userId].orEmpty())
    }

    override fun route(call: BackendServer.Call): MockResponse? {
        val userId = call.user.obj("User").long("Id")
        return when {
            call.route == "GET v1/pushNotifications/optouts" -> server.json(200, JsonArray().apply {
                subcategories.forEach { (category, name, subs) -> subs.forEach { (id, sub) -> add(optOut(userId, category, name, id, sub)) } }
            })
            call.route.startsWith("PUT v1/pushNotifications/optouts/") -> {
                val id = call.url.pathSegments.last().toLongOrNull()
                val (category, name, subs) = subcategories.firstOrNull { c -> c.third.any { it.first == id } }
                    ?: server.fail(404, "No such push notification subcategory")
                val body = parse(call.body)
                val mine = optOuts.getOrPut(userId) { HashSet() }
                if (body["IsOptedOut"]?.asBoolean == true) mine += id!! else mine -= id!!
                server.json(200, optOut(userId, category, name, id, subs.first { it.first == id }.second))
            }
            call.route == "GET v1/communicationSettings" -> server.json(200, JsonObject().apply {
                addProperty("IsTextingDisabled", false)
                addProperty("OutboundSmsNumber", outboundSmsNumber)
                addProperty("IsOptedInToSms", call.user.obj("User").long("SMSOptinStatus") == 1L)
                addProperty("ShowCommunicationPreference", true)
            })
            // Texts go to the resident's mobile phone (PUT v1/users sets MobilePhoneNumber): without one there is nothing to opt in.
            call.route == "POST v1/sms/optins" -> {
                if (call.user.obj("User").get("MobilePhoneNumber")?.takeUnless { it.isJsonNull }?.asString.isNullOrBlank())
                    server.fail(422, "A mobile phone number is required to receive text messages")
                call.user.obj("User").addProperty("SMSOptinStatus", 1)
                server.noContent()
            }
            call.route == "POST v1/sms/optouts" -> {
                call.user.obj("User").addProperty("SMSOptinStatus", 0)
                server.noContent()
            }
            call.route == "GET v1/emailPreferences" ->
                server.json(200, JsonObject().apply { addProperty("Enabled", emailEnabled[userId] ?: true) })
            call.route == "PUT v1/emailPreferences" -> {
                val enabled = parse(call.body)["Enabled"]?.takeUnless { it.isJsonNull }?.asBoolean
                    ?: server.fail(422, "Enabled is required")
                emailEnabled[userId] = enabled
                server.json(200, JsonObject().apply { addProperty("Enabled", enabled) })
            }
            else -> null
        }
    }
}
