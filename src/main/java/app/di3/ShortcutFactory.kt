/*
 * Builds seven launcher shortcuts, three rental and four hoa, returned in the order they are
 * built. ShortcutCreator links this to ShortcutManagerHelper: any implementer that supplies a
 * Context gets getShortcuts answered by createShortcuts(this). Each shortcut comes from a
 * null-safe builder chain, so a null builder leaves a null entry in its slot rather than dropping
 * it, and the list always has seven entries.
 */
package app.di3

import android.content.Context
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import app.core.ShortcutManagerHelper
import app.resources2.AnimIds
import app.resources2.ResourceIds

object ShortcutFactory {
    fun createShortcuts(creator: ShortcutCreator) : List<ShortcutInfo?> {
        var rank = 0

        // Returns the current rank, then increments it. Because it is called inside a ?. chain, a
        // null builder skips the call, so ranks stay consecutive among the shortcuts actually
        // built: if the second builder is null, the third gets rank 1.
        fun nextRank() : Int {
            val result = rank
            rank += 1
            return result
        }

        // Short and long labels come from the same string resource, and the icon is loaded through
        // the same context.
        val rentalMakePayment = creator.newShortcutBuilder("rentalMakePayment")
            ?.setRank(nextRank())
            ?.setShortLabel(creator.context.getString(ResourceIds.make_payment))
            ?.setLongLabel(creator.context.getString(ResourceIds.make_payment))
            ?.setIcon(Icon.createWithResource(creator.context, AnimIds.ic_short_cut_make_payment))
            ?.build()
        val rentalCreateRequest = creator.newShortcutBuilder("rentalCreateRequest")
            ?.setRank(nextRank())
            ?.setShortLabel(creator.context.getString(ResourceIds.create_request))
            ?.setLongLabel(creator.context.getString(ResourceIds.create_request))
            ?.setIcon(Icon.createWithResource(creator.context, AnimIds.ic_short_cut_create_request))
            ?.build()
        val rentalViewAnnouncements = creator.newShortcutBuilder("rentalViewAnnouncements")
            ?.setRank(nextRank())
            ?.setShortLabel(creator.context.getString(ResourceIds.view_announcements))
            ?.setLongLabel(creator.context.getString(ResourceIds.view_announcements))
            ?.setIcon(Icon.createWithResource(creator.context, AnimIds.ic_short_cut_announcements))
            ?.build()
        // The hoa payment, request and announcement shortcuts reuse the rental labels and icons;
        // only their ids differ.
        val hoaMakePayment = creator.newShortcutBuilder("hoaMakePayment")
            ?.setRank(nextRank())
            ?.setShortLabel(creator.context.getString(ResourceIds.make_payment))
            ?.setLongLabel(creator.context.getString(ResourceIds.make_payment))
            ?.setIcon(Icon.createWithResource(creator.context, AnimIds.ic_short_cut_make_payment))
            ?.build()
        val hoaCreateRequest = creator.newShortcutBuilder("hoaCreateRequest")
            ?.setRank(nextRank())
            ?.setShortLabel(creator.context.getString(ResourceIds.create_request))
            ?.setLongLabel(creator.context.getString(ResourceIds.create_request))
            ?.setIcon(Icon.createWithResource(creator.context, AnimIds.ic_short_cut_create_request))
            ?.build()
        val hoaViewAnnouncements = creator.newShortcutBuilder("hoaViewAnnouncements")
            ?.setRank(nextRank())
            ?.setShortLabel(creator.context.getString(ResourceIds.view_announcements))
            ?.setLongLabel(creator.context.getString(ResourceIds.view_announcements))
            ?.setIcon(Icon.createWithResource(creator.context, AnimIds.ic_short_cut_announcements))
            ?.build()
        // This is the only shortcut with a violations label and icon.
        val hoaViewViolations = creator.newShortcutBuilder("hoaViewViolations")
            ?.setRank(nextRank())
            ?.setShortLabel(creator.context.getString(ResourceIds.view_violations))
            ?.setLongLabel(creator.context.getString(ResourceIds.view_violations))
            ?.setIcon(Icon.createWithResource(creator.context, AnimIds.ic_short_cut_violation))
            ?.build()
        // This order fixes each shortcut's position in the list, and null entries keep their slot.
        return listOf(rentalMakePayment, rentalCreateRequest, rentalViewAnnouncements,
            hoaMakePayment, hoaCreateRequest, hoaViewAnnouncements, hoaViewViolations)
    }

    interface ShortcutCreator : ShortcutManagerHelper {
        val context: Context
        /**
         * Every ShortcutCreator returns this factory's list unless it overrides getShortcuts.
         */
        override fun getShortcuts() = createShortcuts(this)
    }
}
