package app.subscription

import com.almedor.resident.R

/**
 * The resident services the Services tab offers, each with its card icon and title.
 */
enum class ResidentItem(val iconRes: Int, val titleRes: Int) {
    RENT_REPORTING(R.drawable.ic_service_rent_reporting, R.string.service_rent_reporting),
    RENTERS_INSURANCE(R.drawable.ic_renters_insurance, R.string.service_renters_insurance),
}
