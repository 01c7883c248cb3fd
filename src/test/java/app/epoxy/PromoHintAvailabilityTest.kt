/*
 * Checks HintViews.isAvailable against an AppPreferencesStorage over the "local_storage"
 * preferences. Each HintViews reads the boolean stored under its toggle's name, so setting one
 * toggle leaves the other hint available, and FeatureToggle.clearAll on the same storage makes it
 * available again.
 */
package app.epoxy

import android.content.Context
import app.hint.HintViewModel
import app.lease.FeatureToggle
import app.session2.AppPreferencesStorage
import app.session2.InstallStorage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A promotional hint is offered while its toggle's install flag is unset; setting it hides only
 * that hint, and FeatureToggle.clearAll (the debug menu's reset) offers it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PromoHintAvailabilityTest {
    private val storage: InstallStorage = AppPreferencesStorage(
        RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", Context.MODE_PRIVATE)
    )
    /**
     * Both HintViews share this state and its storage and differ only in their toggle.
     */
    private val hint = object : HintViews.ProductState {
        override fun storage() = storage
        override fun hint() = HintViewModel(title = "promo")
    }

    @Test
    fun aHintIsOfferedUntilItsToggleIsSetAndAgainAfterClearAll() {
        val masters = HintViews(hint, FeatureToggle.MASTERS_INSURANCE)
        val renters = HintViews(hint, FeatureToggle.RENTERS_INSURANCE)
        assertTrue(masters.isAvailable())

        // The key is the toggle's enum name, the same key that clearAll resets below.
        storage.putBooleanForKey(true, FeatureToggle.MASTERS_INSURANCE.name)
        assertFalse(masters.isAvailable())
        assertTrue(renters.isAvailable())

        FeatureToggle.clearAll(storage)
        assertTrue(masters.isAvailable())
    }
}
