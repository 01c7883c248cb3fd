/*
 * Serves country data through sections that call CountryApi: one shared section lists all
 * countries, and a per-id section loads one country's states. Only one per-id section is cached at
 * a time, and getErrorFor swaps it whenever a different id is asked for. getErrorText returns the
 * injected name for a single fixed id and an empty string otherwise.
 */
package app.api

import app.api2.CountryApi
import app.batchupload.BasePresenter
import app.presenter.base.Pausable

class CountriesRepository(
    private val unitedStatesName: String,
    dependencies: BasePresenter.Dependencies,
    private val countriesApi: CountryApi
) : BasePresenter(dependencies), ErrorMessages {

    private var countriesCache: CountriesByIdSource? = null

    private val allCountriesSource = AllCountriesSource()


    override fun getErrorFor(id: Long): Pausable {
        val countriesById: CountriesByIdSource? = countriesCache
        // The cache holds one id: asking for 5, then 7, then 5 again builds a fresh section each
        // time.
        if (countriesById == null || countriesById.countryId != id) {
            // Update cache entry
            val element = CountriesByIdSource(id)
            countriesCache = element
            return element
        }
        return countriesById
    }

    override fun getErrorList(): Pausable? = allCountriesSource

    private fun fetchAllCountries() = countriesApi.getCountries()

    private fun fetchCountriesById(id: Long) = countriesApi.getCountryStates(id)

    override fun getErrorText(id: Long): String = if (UNITED_STATES_ID == id) {
        unitedStatesName
    } else {
        ""
    }

    private inner class AllCountriesSource : CollectionSection("Countries", ::fetchAllCountries) {
        private var countries: List<Any>? = null

        init {
            // Each emitted list replaces the stored one; the cast assumes the subject emits lists.
            listSubject.subscribe { list -> storeCountries(list as List<Any>) }
        }

        private fun storeCountries(list: List<Any>) {
            countries = list
        }
    }

    private inner class CountriesByIdSource(val countryId: Long) : CollectionSection("Countries", { fetchCountriesById(countryId) }) {
        private var countries: List<Any>? = null

        init {
            // Same storing as the all-countries section, but for this id's states.
            listSubject.subscribe { list -> storeCountriesById(list as List<Any>) }
        }

        private fun storeCountriesById(list: List<Any>) {
            countries = list
        }
    }

    companion object {
        /**
         * Only this id makes getErrorText return unitedStatesName.
         */
        private const val UNITED_STATES_ID: Long = 244
    }
}
