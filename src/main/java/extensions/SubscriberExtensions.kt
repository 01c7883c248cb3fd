package extensions

import android.widget.ImageView
import androidx.core.graphics.toColorInt
import app.display.displayNameOf
import com.almedor.resident.R
import com.almedor.resident.data.AccountBrandingDTO
import com.almedor.resident.data.UserSubscriberDTO

/** The subscriber's name as the company picker shows it (company name, else display name, else e-mail). */
val UserSubscriberDTO.title: String
    get() = displayNameOf().orEmpty()

/**
 * "N leases" for a subscriber that [leaseCounts] has a count for (by id), else null.
 * [quantityString] is Resources.getQuantityString.
 */
fun UserSubscriberDTO.subtitle(leaseCounts: Map<Long, Int>, quantityString: (Int, Int, Int) -> String): String? =
    leaseCounts[id]?.let { quantityString(R.plurals.subscriber_leases, it, it) }

/** Tints [logo] with the account's brand colour (the placeholder keeps it until a logo loads). */
fun injectAccountBranding(branding: AccountBrandingDTO, logo: ImageView) {
    // An unparsable colour leaves the logo untinted.
    branding.primaryColor?.let { runCatching { it.toColorInt() }.getOrNull() }?.let { logo.setColorFilter(it) }
}
