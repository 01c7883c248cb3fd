/*
 * Turns a list of loosely typed spec objects into ErrorAction elements for display. Placeholder
 * specs are resolved first, using any overrides plus the placeholder config and locale provider
 * from the injected SpecConfig.ListPresenterBase. Each resolved item is then dispatched on its
 * runtime type to its own transform or toElement method, which gets the shared element context,
 * the initial values, the address provider or nothing. Items that map to no element are dropped,
 * and the output keeps the order of the resolved list.
 */
package app.spec

import app.config.SpecConfig
import app.element.ErrorAction
import app.form.AddressDtoUtils
import app.form.AgreementMapper
import app.form.BasePresenter
import app.form.BasicSpec
import app.form.ConfigurableSpec
import app.form.ConfiguredSpec
import app.form.ContextSpec
import app.form.ContextualSpec
import app.form.DefaultElement
import app.epoxy.DialogHolder
import app.form.FileDownloader
import app.form.FileUploaderBase
import app.form.FooterBinding
import app.form.FragmentInfo
import app.form.ImageTransformer
import app.form.OptionsSpec
import app.form.ParameterizedSpec
import app.form.PlainSpec
import app.form.SelfContainedSpec
import app.form.SettingsSpec
import app.form.SkippedSpec
import app.form.StandaloneSpec
import app.form.Subscription
import app.form.SubscriptionBag
import app.form.ViolationsView
import app.placeholder.PlaceholderSpecResolver

/**
 * The same arguments object feeds every convert call, so its element context, initial values and
 * providers apply to all specs converted by this instance.
 */
class SpecConverter(
    private val arguments: SpecConfig.ListPresenterBase
) {

    fun convert(
        specs: List<Any>,
        placeholderOverrideList: List<Any> = emptyList()
    ): List<ErrorAction> {
        val localeProvider = arguments.localeProvider
        // Placeholder resolution runs before type dispatch, so the when below matches the resolved
        // objects rather than the caller's raw specs.
        val converted = PlaceholderSpecResolver.resolve(specs, placeholderOverrideList, arguments.placeholderConfig, localeProvider)

        val errorActionRouterList = mutableListOf<ErrorAction>()
        for (item in converted) {
            // Branches are tested top to bottom and the first matching is-check wins, so an object
            // implementing several of these types is converted by the earliest one; reordering
            // branches can change the output. AgreementMapper yields a new DefaultElement without
            // reading the item.
            val resolved = when (item) {
                is PlainSpec -> item.transform()
                is SettingsSpec -> item.transform(arguments.elementContext)
                is OptionsSpec -> item.transform(arguments.elementContext)
                is SelfContainedSpec -> item.transform()
                is FileUploaderBase -> item.toElement()
                is DialogHolder -> item.transform(arguments.initialValues)
                is AgreementMapper -> DefaultElement()
                is BasePresenter -> item.transform(arguments.elementContext)
                is BasicSpec -> item.transform()
                is ConfiguredSpec -> item.transform(arguments.elementContext)
                is FragmentInfo -> item.transform(arguments.initialValues, arguments.elementContext)
                is AddressDtoUtils -> item.toAddressElement(arguments.elementContext, arguments.addressProvider)
                is ViolationsView -> item.transform(arguments.initialValues)
                is ContextSpec -> item.transform(arguments.initialValues)
                is ImageTransformer -> item.toElement(arguments.elementContext)
                is FileDownloader -> item.transform(arguments.initialValues)
                is FooterBinding -> item.toElement(arguments.elementContext)
                is Subscription -> item.transform(arguments.elementContext)
                is ConfigurableSpec -> item.toElement(arguments.elementContext)
                is ContextualSpec -> item.transform(arguments.initialValues)
                is ParameterizedSpec -> item.toElement(arguments.elementContext)
                is SubscriptionBag -> item.transform(arguments.elementContext)
                is SkippedSpec -> null
                is StandaloneSpec -> item.transform()
                else -> null
            }
            // SkippedSpec, unrecognised types and any branch returning null add nothing, so the
            // result can be shorter than the input, or empty.
            if (resolved != null) {
                errorActionRouterList.add(resolved)
            }
        }
        return errorActionRouterList
    }
}
