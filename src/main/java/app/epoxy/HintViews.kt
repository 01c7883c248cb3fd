package app.epoxy

import app.hint.HintViewModel
import app.lease.FeatureToggle
import app.session2.InstallStorage
import ui.Hints

/**
 * Whether a promotional hint may still be offered. Its [FeatureToggle]'s install flag is set once
 * the hint was seen (FeatureToggle.clearAll writes false to every one), so the hint is available
 * while that flag is unset.
 */
class HintViews(private val state: ProductState, private val toggle: FeatureToggle) {

    fun isAvailable(): Boolean = !state.storage().getFlag(toggle.name)

    /** Opens the hint's screen (a [Hints.HintPolicy]'s show) and marks it seen. */
    fun show() {
        state.storage().putBooleanForKey(true, toggle.name)
        (state as? Hints.HintPolicy)?.show()
    }

    /**
     * One promotional hint: the storage holding its seen-flag and what its hint screen shows. The
     * hint screen hands the [HintViewModel] back with its result, so hint() is compared by value
     * to tell which hint answered.
     */
    interface ProductState {
        fun storage(): InstallStorage
        fun hint(): HintViewModel
    }
}
