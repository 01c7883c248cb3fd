/*
 * Maintenance request categories keyed by a Long code, each with a drawable resource for its icon.
 */
package app.lease

import androidx.annotation.DrawableRes
import app.resources2.DrawableIds

enum class MaintenanceCategory(private val code: Long, @DrawableRes val labelRes: Int) {
    GENERAL(1, DrawableIds.icon_maintenance_general),
    APPLIANCE(2, DrawableIds.icon_maintenance_apliances),
    ELECTRICAL(3, DrawableIds.icon_maintenance_electical),
    HEATING_AND_COOLING(4, DrawableIds.icon_maintenance_cooling),
    KEY_AND_LOCK(5, DrawableIds.icon_maintenance_keys),
    LIGHTING(6, DrawableIds.icon_maintenance_lighting),
    OUTSIDE(7, DrawableIds.icon_maintenance_outside),
    PLUMBING(8, DrawableIds.icon_maintenance_plumbing);

    companion object {
        /**
         * Any code outside 1..8, such as 0 or 9, yields GENERAL rather than null, so a caller
         * always gets a category with an icon.
         */
        fun fromCode(code: Long): MaintenanceCategory {
            return MaintenanceCategory.entries.firstOrNull { it.code == code } ?: GENERAL
        }
    }
}
