/*
 * Lists the contact fields a form can show. Each field reads its own setting from
 * FormConfiguration and builds its own FormElement from its own spec. isVisible and isRequired are
 * both worked out from that one setting, so callers such as FormElementsBuilder ask those two
 * methods instead of reading the setting themselves.
 */
package app.spec

import app.config.FormConfiguration
import app.elements.EmailSpec
import app.elements.NameSpec
import app.elements.PhoneSpec
import app.forms.FieldIdentifier
import app.forms.FormElement

internal enum class ContactFieldType {
    /**
     * Full name of a customer.
     */
    Name {
        override fun getFieldConfig(configuration: FormConfiguration): FormConfiguration.BaseViewModel =
            configuration.nameSetting

        override fun createFormElement(initialValues: Map<FieldIdentifier, *>): FormElement =
            NameSpec().create(initialValues)
    },

    /**
     * Phone number of a customer.
     */
    Phone {
        override fun getFieldConfig(configuration: FormConfiguration): FormConfiguration.BaseViewModel =
            configuration.phoneSetting

        override fun createFormElement(initialValues: Map<FieldIdentifier, *>): FormElement =
            PhoneSpec().create(initialValues)
    },

    /**
     * Email address of a customer.
     */
    Email {
        override fun getFieldConfig(configuration: FormConfiguration): FormConfiguration.BaseViewModel =
            configuration.emailSetting

        override fun createFormElement(initialValues: Map<FieldIdentifier, *>): FormElement =
            EmailSpec().create(initialValues)
    };

    internal abstract fun getFieldConfig(configuration: FormConfiguration): FormConfiguration.BaseViewModel
    /**
     * Every call makes a new spec and a new element, and passes the whole initialValues map to the
     * spec unchanged.
     */
    internal abstract fun createFormElement(initialValues: Map<FieldIdentifier, *>): FormElement

    /**
     * Any setting other than Never counts as visible, so a field can be visible without being
     * required.
     */
    internal fun isVisible(configuration: FormConfiguration): Boolean =
        getFieldConfig(configuration) != FormConfiguration.BaseViewModel.Never

    /**
     * Only Always makes a field required. Always is not Never, so every required field is also
     * visible.
     */
    internal fun isRequired(configuration: FormConfiguration): Boolean =
        getFieldConfig(configuration) == FormConfiguration.BaseViewModel.Always
}
