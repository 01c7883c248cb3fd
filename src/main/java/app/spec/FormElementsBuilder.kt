/*
 * Builds the ordered list of form elements for a screen from FormArguments.Options. The
 * constructor turns on every contact field whose setting is Always, and turns on the country
 * element when countrySetting is Full. Callers can then turn on more fields, add custom elements
 * or narrow the countries before calling build. Each call to build creates new elements in a fixed
 * order.
 */
package app.spec

import app.arguments.FormArguments
import app.config.FormConfiguration
import app.countries.CountryRepository
import app.elements.CountryElementBuilder
import app.forms.FormElement

/**
 * Gathers input elements and specs for a form screen.
 */
internal class FormElementsBuilder(
    private val arguments: FormArguments.Options,
) {

    private val leadingElements = mutableListOf<FormElement>()
    private val formElements = mutableListOf<FormElement>()
    private val trailingElements = mutableListOf<FormElement>()
    /**
     * Being a set, a type added twice is kept once. It keeps insertion order, so the required
     * types come first in enum order, followed by any added later.
     */
    private val enabledTypes = mutableSetOf<ContactFieldType>()
    private var countryFilterEnabled = false
    private var availableCountries = CountryRepository.getCountryCodes()

    init {
        ContactFieldType.entries
            .filter { type -> type.isRequired(arguments.configuration) }
            .forEach { type -> addEnabledType(type) }

        if (arguments.configuration.countrySetting == FormConfiguration.ToggleState.Full)
            setAvailableCountries()
    }

    fun build(): List<FormElement> {
        return buildList {
            addAll(leadingElements)

            enabledTypes.forEach { type ->
                add(type.createFormElement(arguments.initialValues))
            }

            addAll(formElements)

            if (countryFilterEnabled) {
                CountryElementBuilder(
                    countryCodes = availableCountries,
                )
                    .build(arguments.initialValues, arguments.countryCode)
                    ?.let { add(it) }
            }

            addAll(trailingElements)
        }
    }

    fun addFormElement(
        formElement: FormElement,
    ): FormElementsBuilder = apply {
        formElements.add(formElement)
    }

    fun setAvailableCountries(
        availableCountries: Set<String> = this.availableCountries,
    ): FormElementsBuilder = apply {
        // When countrySetting is Never the call does nothing, so neither the flag nor the codes
        // change. With no argument it only turns on the filter, keeping the current codes.
        if (arguments.configuration.countrySetting != FormConfiguration.ToggleState.Never) {
            countryFilterEnabled = true
            this.availableCountries = availableCountries
        }
    }

    fun addEnabledType(
        type: ContactFieldType,
    ): FormElementsBuilder = apply {
        // A type whose setting is Never is dropped without any notice.
        if (type.isVisible(arguments.configuration)) {
            enabledTypes.add(type)
        }
    }
}
