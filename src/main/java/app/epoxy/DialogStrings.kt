/*
 * Maps an error type code to localized title and message strings. The two functions share the
 * codes 1 to 10, so one type gives a matching pair. Any other code falls back to a generic server
 * error title and an unknown error message.
 */
package app.epoxy

import android.content.Context
import app.listmodels.DialogFactory
import com.almedor.resident.R

fun DialogFactory.getTitleText(
    context: Context,
    errorType: Int,
): String {
    val textId = when (errorType) {
        1 -> R.string.session_expired_title

        2 -> R.string.validation_request_sent_title

        3 -> R.string.authentication_failed_title

        4 -> R.string.internet_precondition_title

        5 -> R.string.authentication_not_found_title

        6 -> R.string.duo_sdk_init_error_title

        7 -> R.string.internet_client_error

        8 -> R.string.weblink_lease_invalid_header

        9 -> R.string.internetErrorTitle

        10 -> R.string.server_unavailable_title

        else -> R.string.internet_server_error
    }
    // Resolved through the given context, so the text follows that context's locale and resources.
    return context.getString(textId)
}

fun DialogFactory.getMessageText(
    context: Context,
    errorType: Int,
): String {
    // Uses the same codes as getTitleText; a code added there needs a case here too, or it gets
    // the generic message.
    val textId = when (errorType) {
        1 -> R.string.session_expired_description

        2 -> R.string.validation_request_sent_description

        3 -> R.string.authentication_failed_description

        4 -> R.string.internet_precondition_error

        5 -> R.string.authentication_failed_not_found

        6 -> R.string.internet_duo_sdk_init_error

        7 -> R.string.internet_no_network_error

        8 -> R.string.InvalidField

        9 -> R.string.internet_ok_error

        10 -> R.string.internet_server_unavailable_error

        else -> R.string.internet_unknown_error
    }
    return context.getString(textId)
}
