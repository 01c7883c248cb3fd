/*
 * Drives the refund settings screen and the address form in Robolectric against the class-wide
 * BackendRule server, signing in through signedInApp before any screen is built. The first test
 * follows one address from the list's add button, through the form started for a result, and back
 * into the list by hand-delivered result. The second builds the form alone and checks which layout
 * each validation error lands on as a field loses focus. Koin is stopped after each test, so its
 * global context does not carry into the next test.
 */
package com.almedor.resident.fragment.refundSettings

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.generic.ModifyAddressFragment
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import com.almedor.resident.view.AddressAutocompleteView
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The forwarding-address row: the refund settings' add-address row opens the address
 * form (ModifyAddressFragment), whose save stays off until the address is complete; the address
 * it returns is saved to the backend replacement's refund settings, and the row then shows it.
 */
@RunWith(RobolectricTestRunner::class)
class ForwardingAddressTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After fun tearDown() = stopKoin()

    /**
     * Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows, so their texts
     * exist to read. The texts are then collected depth-first: a TextView gives its own text, and
     * a ViewGroup gives its children's texts in child order.
     */
    private fun RecyclerView.texts(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 1920)
        fun View.all(): List<String> = when (this) {
            is TextView -> listOf(text.toString())
            is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all() }
            else -> emptyList()
        }
        return all()
    }

    @Test
    fun anAddressEnteredIsSavedAsTheForwardingAddress() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend, 0)
        val settings = Robolectric.buildActivity(FragmentActivity::class.java, RefundSettingsFragment.createIntent(app)).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)!!
        // texts() is called only for its layout pass: without it, the row holding addAddressButton
        // is never bound, and findViewById keeps returning null.
        waitFor { list.texts(); settings.findViewById<View>(R.id.addAddressButton) != null }
        settings.findViewById<View>(R.id.addAddressButton)!!.performClick()
        // Peeking leaves the request in place, so the next line can still take it.
        waitFor { shadowOf(settings).peekNextStartedActivityForResult() != null }
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(ModifyAddressFragment::class.java.name, request.intent.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val form = Robolectric.buildActivity(FragmentActivity::class.java, request.intent).setup().get()
        val save = form.findViewById<Button>(R.id.saveButton)!!
        form.findViewById<AddressAutocompleteView>(R.id.addressLine1)!!.input.setText("12 Harbor Way")
        form.findViewById<EditText>(R.id.addressCity)!!.setText("Portland")
        // The state is typed in lower case, yet the final check expects "OR", so by the time the
        // row shows the address the state reads upper-cased.
        form.findViewById<EditText>(R.id.addressState)!!.setText("or")
        // The condition is already true, so this only idles the main looper once, letting pending
        // validation run before the save button is read.
        waitFor { true }
        assertFalse(save.isEnabled) // no postal code yet
        form.findViewById<EditText>(R.id.addressPostalCode)!!.setText("97205")
        waitFor { save.isEnabled }
        save.performClick()
        // The save finishes the form at once, with no looper idling between the click and the
        // check.
        assertTrue(form.isFinishing)

        // The two activities are built apart, so the form's result code and intent are handed to
        // the settings screen by hand, as if the form had returned.
        shadowOf(settings).receiveResult(request.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        waitFor { list.texts().any { it.contains("12 Harbor Way") && it.contains("Portland") && it.contains("OR, 97205") } }
    }

    /** Each field's error shows under that field: the fields left empty, then a state and a ZIP code that are wrong with the city still empty. */
    @Test
    fun eachErrorShowsUnderTheFieldInError() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend, 0)
        // The form is opened directly, not from the settings list, with null as its second
        // argument.
        val form = Robolectric.buildActivity(FragmentActivity::class.java, ModifyAddressFragment.newIntent(app, null)).setup().get()
        fun error(layout: Int) = form.findViewById<TextInputLayout>(layout)!!.error?.toString()
        val state = form.findViewById<EditText>(R.id.addressState)!!
        val postal = form.findViewById<EditText>(R.id.addressPostalCode)!!
        state.setText("OR")
        // One focus loss on the state field reports the empty fields too: the missing city shows
        // under both the first line and the city field, while the state "OR" has no error.
        state.onFocusChangeListener.onFocusChange(state, false)
        assertEquals(app.getString(R.string.err_city_missing), error(R.id.addressLine1))
        assertEquals(app.getString(R.string.err_city_required), error(R.id.addressCityTextLayout))
        assertNull(error(R.id.addressStateTextLayout))
        assertEquals(app.getString(R.string.err_postal_missing), error(R.id.addressPostalCodeTextLayout))

        form.findViewById<AddressAutocompleteView>(R.id.addressLine1)!!.input.setText("12 Harbor Way")
        state.setText("ZZ")
        postal.setText("972")
        // With the first line now filled, its error clears, but the empty city still shows under
        // the city layout.
        postal.onFocusChangeListener.onFocusChange(postal, false)
        assertNull(error(R.id.addressLine1)) // the city still missing shows under the city alone
        assertEquals(app.getString(R.string.err_city_required), error(R.id.addressCityTextLayout))
        assertEquals(app.getString(R.string.err_required), error(R.id.addressStateTextLayout))
        assertEquals(app.getString(R.string.err_postal_required), error(R.id.addressPostalCodeTextLayout))
    }
}
