/*
 * Drives AddressFormPresenter through fakes built with answering. The error-message fake serves
 * the country and state lists as Pausables whose pause() emits the list, and the feature-flag fake
 * turns on the additional-payment-fields flag only when international is true. Each test
 * subscribes to the option streams before start(), so the lists that start() pushes out are
 * recorded. The tests then check country ordering and choice, state options, postal-code
 * formatting and form validity.
 */
package app.address

import android.app.Application
import app.api.ErrorMessages
import app.core.FeatureFlagManager2
import app.di3.AddressService
import app.lease.FeatureFlag
import app.presenter.base.Pausable
import com.almedor.resident.activity.answering
import com.almedor.resident.data.CountryDTO
import com.almedor.resident.data.StateDTO
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The address form (change of address, create-account address step): the country list it offers,
 * the country it picks, and the international postal-code field.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddressFormRulesTest {

    /**
     * Includes an id of 0 and a null id next to three real countries. The expected offered list
     * leaves both of them out.
     */
    private val countries = listOf(
        CountryDTO(0, "None"), CountryDTO(81, "Germany"), CountryDTO(43, "Canada"),
        CountryDTO(null, "Nameless"), CountryDTO(244, "United States"),
    )

    /**
     * pause() answers with the given items once; every other call answers null.
     */
    private fun list(items: List<*>): Pausable = answering { name, _ -> if (name == "pause") Observable.just(items) else null }

    /**
     * Every other ErrorMessages call answers null, and getErrorText answers an empty string. The
     * international flag decides the single flag the presenter reads.
     */
    private fun form(international: Boolean = true) = AddressFormPresenter(
        answering<ErrorMessages> { name, _ ->
            when (name) {
                "getErrorList" -> list(countries)
                "getErrorFor" -> list(listOf(StateDTO("Ontario", "ON"), StateDTO("Quebec", "QC")))
                "getErrorText" -> ""
                else -> null
            }
        },
        answering<AddressService>(),
        answering<FeatureFlagManager2> { name, args ->
            if (name == "getFlagValue") args!![0] == FeatureFlag.ADDITIONAL_PAYMENT_FIELDS.key && international else null
        },
    )

    @Test
    fun countriesListUsThenCanadaFirstWithinTheAllowedIdsAndPickThePreferredOne() {
        val all = form()
        val offered = all.countryOptions.test()
        all.start()
        // United States (244) comes first, then Canada (43), then the rest (Germany, 81); the 0
        // and null ids are dropped.
        assertEquals(listOf<Long?>(244, 43, 81), offered.values().last().map { it.id })
        assertEquals(244L, all.getAddress().countryId) // none set: the first listed is chosen

        // setSuggestionIds narrows the offered countries to 43 and 81, and setAddressId(81) names
        // the preferred one. Because 81 is allowed, it is the one picked.
        val canadian = form().apply { setSuggestionIds(longArrayOf(43, 81)); setAddressId(81) }
        val canadianOffered = canadian.countryOptions.test()
        val states = canadian.stateOptions.test()
        canadian.start()
        assertEquals(listOf<Long?>(43, 81), canadianOffered.values().last().map { it.id })
        assertEquals(81L, canadian.getAddress().countryId)
        assertEquals(listOf("ON", "QC"), states.values().last().toList())
        assertEquals(arrayOf("ca").toList(), canadian.getRequiredFieldsArray().toList())
    }

    @Test
    fun aPreferredCountryOutsideTheAllowedIdsFallsBackToTheFirstListed() {
        // 244 is not among the allowed ids, so the form picks the first country offered, 43.
        val form = form().apply { setSuggestionIds(longArrayOf(43, 81)); setAddressId(244) }
        form.start()
        assertEquals(43L, form.getAddress().countryId)
    }

    @Test
    fun postalCodeIsFormattedForTheChosenCountryAndCountryChangeClearsTheState() {
        val form = form()
        form.start()
        form.selectCountry(CountryDTO(43, "Canada"))
        form.setAddress(form.getAddress().copy(state = "ON"))
        val shown = form.getPostalState().test()

        // "k1a0b1" typed for Canada comes out as "k1a 0b1", with a space after the third
        // character, both in the address and on the postal-code stream.
        form.getStateWatcher().onTextChanged("k1a0b1", 0, 0, 6)
        assertEquals("k1a 0b1", form.getAddress().postalCode)
        assertEquals("k1a 0b1", shown.values().last()) // written back to the field
        assertFalse(form.isValid()) // street, city still missing

        form.setAddress(form.getAddress().copy(line1 = "24 Sussex Dr", city = "Ottawa"))
        assertTrue(form.isValid())
        // Switching the country empties the state, and the form is no longer valid.
        form.selectCountry(CountryDTO(81, "Germany"))
        assertEquals("", form.getAddress().state)
        assertFalse(form.isValid())
    }
}
