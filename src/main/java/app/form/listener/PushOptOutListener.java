/*
 * Single callback that applies a push-notification opt-out entry together with its enabled flag.
 */
package app.form.listener;

import com.almedor.resident.data.PushNotificationOptOutDTO;

public interface PushOptOutListener {
    void setPushOptOut(PushNotificationOptOutDTO optOutDTO, boolean isEnabled);
}
