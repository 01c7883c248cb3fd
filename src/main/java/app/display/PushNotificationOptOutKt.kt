package app.display

import com.almedor.resident.data.ModifyPushNotificationOptOutDTO
import com.almedor.resident.data.PushNotificationOptOutDTO

/** Builds the modify request from the opt-out flag. */
public fun PushNotificationOptOutDTO.toModifyRequest(): ModifyPushNotificationOptOutDTO =
  ModifyPushNotificationOptOutDTO(isOptedOut)
