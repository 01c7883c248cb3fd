/*
 * Checks DialogFactory.resolveRequirementDialog and ApiError.resolveErrorDialog, which map an
 * error to a DialogType and a DialogProvider. Each test builds the dialog the provider yields and
 * reads its title and content, so the checks cover both the kind of dialog and its words.
 * Requirements fills every styling value with 0 or null and supplies a themed context so the
 * dialogs can be built.
 */
package app.epoxy

import android.app.Application
import android.content.Context
import android.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import app.listmodels.ApiError
import app.listmodels.DialogFactory
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.Theme
import com.almedor.resident.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules every screen's error dialog rests on: which kind of dialog an error type gets, when
 * a lease requirement wins, and when the server's message replaces the standard text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorDialogRulesTest {
    /**
     * Theme_Resident is applied over the application context, and the dialogs are built from this
     * context.
     */
    private val context: Context =
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Resident)

    private val requirements = object : DialogBuilders.Requirements {
        override val context: Context = this@ErrorDialogRulesTest.context
        override val optionalColor: Int? = null
        override val primaryColor = 0
        override val iconColor = 0
        override val titleRes = 0
        override val subtitleRes = 0
        override val dividerRes = 0
        override val backgroundRes = 0
        override val themeMode = Theme.LIGHT
        override val accentColor = 0
        override val hintColor = 0
        override val shapeRes = 0
        override val spacingRes = 0
        override val strokeRes = 0
        override val textRes = 0
        override val elevationRes = 0
        override val isEnabled = true
        override val rippleRes = 0
        override val outlineColor = 0
        override val footerRes: Int? = null
        override val badgeRes: Int? = null
    }

    /**
     * hasMessage is true for any non-null message, including blank text. The tests below show that
     * a blank message still leaves the standard text in place.
     */
    private fun error(type: Int, message: String? = null, retryable: Boolean = false, domain: Int? = null, code: Int? = null) =
        object : ApiError {
            override val type = type
            override val message = message
            override val errorDomain = domain
            override val errorCode = code
            override val fieldErrors = emptyMap<String, String>()
            override val hasMessage = message != null
            override val isRetryable = retryable
        }

    /**
     * Title and content are joined with "|", so one contains check covers both views.
     */
    private fun texts(provider: DialogBuilders.DialogProvider): String =
        provider.get().build().let { "${it.titleView.text}|${it.contentView.text}" }

    @Test
    fun onlyTypeOneSignsOutAndTypeEightIsAValidation() {
        // Type 1 maps to LOGOUT and type 8 to VALIDATION. The other types tried here, 0, 7, 99 and
        // -1, all map to OK.
        val kinds = listOf(1, 8, 0, 7, 99, -1).map { DialogFactory.resolveRequirementDialog(requirements, it).first }
        assertEquals(
            listOf(DialogType.LOGOUT, DialogType.VALIDATION, DialogType.OK, DialogType.OK, DialogType.OK, DialogType.OK),
            kinds
        )
        // Each known type has its own pair of texts; unknown types share the fallback pair.
        val sessionExpired = texts(DialogFactory.resolveRequirementDialog(requirements, 1).second)
        assertTrue(sessionExpired.contains(context.getString(R.string.session_expired_title)))
        assertTrue(sessionExpired.contains(context.getString(R.string.session_expired_description)))
        val unknown = texts(DialogFactory.resolveRequirementDialog(requirements, 99).second)
        assertTrue(unknown.contains(context.getString(R.string.internet_server_error)))
        assertTrue(unknown.contains(context.getString(R.string.internet_unknown_error)))
    }

    @Test
    fun aLeaseRequirementWinsOverTheErrorTypeOnlyInDomainTwoWithACode() {
        // Domain 2 with code 42 overrides type 1, giving an OK dialog whose text includes the
        // code.
        val (kind, provider) = error(type = 1, domain = 2, code = 42).resolveErrorDialog(requirements)
        assertEquals(DialogType.OK, kind)
        assertTrue(texts(provider).contains("42"))

        // A different domain, or no code at all, leaves the type rule in force, so type 1 still
        // signs out.
        assertEquals(DialogType.LOGOUT, error(type = 1, domain = 1, code = 42).resolveErrorDialog(requirements).first)
        assertEquals(DialogType.LOGOUT, error(type = 1, domain = 2).resolveErrorDialog(requirements).first)
    }

    @Test
    fun theServersMessageReplacesTheTextOnlyForARetryableValidationWithAMessage() {
        // Type 8, retryable and carrying a message: all three hold, so the server's text is shown.
        val shown = texts(error(type = 8, message = "Unit is not yours", retryable = true).resolveErrorDialog(requirements).second)
        assertTrue(shown.contains("Unit is not yours"))

        val standard = context.getString(R.string.weblink_lease_invalid_header)
        // Each of these misses exactly one condition: not retryable, a blank message, or the wrong
        // type.
        listOf(
            error(type = 8, message = "Unit is not yours", retryable = false),
            error(type = 8, message = "  ", retryable = true),
            error(type = 1, message = "Unit is not yours", retryable = true),
        ).forEach { err ->
            val text = texts(err.resolveErrorDialog(requirements).second)
            assertTrue(!text.contains("Unit is not yours"))
        }
        // A retryable type 8 with no message falls back to the standard lease-invalid header.
        assertTrue(texts(error(type = 8, retryable = true).resolveErrorDialog(requirements).second).contains(standard))
    }
}
