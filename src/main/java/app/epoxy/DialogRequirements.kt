/*
 * Turns an error type into a dialog type plus a provider that builds the dialog only when asked;
 * for API errors the domain and code are used too. Both public entry points go through
 * resolveRequirements. resolveErrorDialog then wraps the provider so validation errors can show
 * the server message.
 */
package app.epoxy

import app.lease.LeaseRequirement
import app.listmodels.ApiError
import app.listmodels.DialogFactory
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog

fun DialogFactory.resolveRequirementDialog(
    requirements: DialogBuilders.Requirements,
    errorType: Int,
): Pair<DialogType, DialogBuilders.DialogProvider> {
    return resolveRequirements(
        requirements = requirements,
        errorType = errorType,
        errorDomain = null,
        errorCode = null,
    )
}

fun ApiError.resolveErrorDialog(
    requirements: DialogBuilders.Requirements,
): Pair<DialogType, DialogBuilders.DialogProvider> {
    val (dialogType, provider) = resolveRequirements(
        requirements = requirements,
        errorType = type,
        errorDomain = errorDomain,
        errorCode = errorCode,
    )
    // The message is read here, while resolving, and the wrapped provider uses this value.
    val message = this.message

    return dialogType to DialogBuilders.DialogProvider {
        buildErrorAction(
            errorViewModel = this@resolveErrorDialog,
            message = message,
            noActionBuilder = provider,
        )
    }
}

private fun resolveRequirements(
    requirements: DialogBuilders.Requirements,
    errorType: Int,
    errorDomain: Int? = null,
    errorCode: Int? = null,
): Pair<DialogType, DialogBuilders.DialogProvider> {
    // Domain 2 with a code is handed to LeaseRequirement, which picks both the dialog type and the
    // provider; a missing code or any other domain falls through to the type mapping.
    if (errorCode != null && errorDomain != null) {
        if (errorDomain == 2) {
            return LeaseRequirement.handleMessagePrompt(requirements, errorCode)
        }
    }

    // Type 1 gives LOGOUT, 8 gives VALIDATION and every other value gives OK; the builder stays
    // deferred inside the provider.
    return when (errorType) {
        1 -> DialogType.LOGOUT
        8 -> DialogType.VALIDATION
        else -> DialogType.OK
    } to DialogBuilders.DialogProvider {
        buildRequirementDialog(requirements, errorType)
    }
}

private fun buildRequirementDialog(
    requirements: DialogBuilders.Requirements,
    errorType: Int,
): MaterialDialog.Builder {
    val dialogFactory = DialogFactory
    return DialogBuilders.createBuilder(
        requirements = requirements
    ).title(dialogFactory.getMessageText(
        requirements.context,
        errorType
    )).content(dialogFactory.getTitleText(
        requirements.context,
        errorType
    ))
}

private fun buildErrorAction(
    errorViewModel: ApiError,
    message: String?,
    noActionBuilder: DialogBuilders.DialogProvider,
): MaterialDialog.Builder {
    return when (errorViewModel.type) {
        8 -> {
            // Only a retryable type-8 error with a non-blank message replaces the content. For
            // example, the message "Invalid date" becomes the content, while a blank or null
            // message keeps the content the provider set.
            if (errorViewModel.isRetryable && message.isNullOrBlank().not()) {
                noActionBuilder.get().content(message ?: "")
            } else {
                noActionBuilder.get()
            }
        }

        else -> noActionBuilder.get()
    }
}
