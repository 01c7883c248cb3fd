package app.ui.helpers

import android.content.Context
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme

/**
 * Starting points for the app's dialogs: each builder is themed from the [Requirements] of the
 * screen that shows it, and callers add their own title, content and callbacks.
 */
object DialogBuilders {

    /**
     * The styling a screen supplies for its dialogs (see app.epoxy.ThemeResources).
     */
    interface Requirements {
        val context: Context
        val optionalColor: Int?
        val primaryColor: Int
        val iconColor: Int
        val titleRes: Int
        val subtitleRes: Int
        val dividerRes: Int
        val backgroundRes: Int
        val themeMode: Theme
        val accentColor: Int
        val hintColor: Int
        val shapeRes: Int
        val spacingRes: Int
        val strokeRes: Int
        val textRes: Int
        val elevationRes: Int
        val isEnabled: Boolean
        val rippleRes: Int
        val outlineColor: Int
        val footerRes: Int?
        val badgeRes: Int?
    }

    /**
     * Builds a dialog only when asked, so nothing is styled for a dialog that is never shown.
     */
    fun interface DialogProvider {
        fun get(): MaterialDialog.Builder
    }

    /**
     * A themed builder with no buttons: the dialog is closed by cancelling it.
     */
    @JvmStatic
    fun builder(requirements: Requirements): MaterialDialog.Builder {
        val builder = MaterialDialog.Builder(requirements.context)
            .theme(requirements.themeMode)
            .cancelable(requirements.isEnabled)
        // accentColor holds a colour resource id resolved from the theme (ThemeResources) or the
        // colour itself (the unlock gate's brand colour); 0 means the theme has none and the
        // button keeps its default colour.
        val accent = requirements.accentColor
        if (accent != 0) {
            builder.positiveColor(if (accent ushr 24 in 1..0x7f) requirements.context.getColor(accent) else accent)
        }
        return builder
    }

    /**
     * A themed builder with an OK button.
     */
    @JvmStatic
    fun create(requirements: Requirements): MaterialDialog.Builder =
        builder(requirements).positiveText(android.R.string.ok)

    /** The builder of an error message (an OK button), under the name the rent-reporting screens use. */
    fun errorBuilder(requirements: Requirements): MaterialDialog.Builder = create(requirements)

    @JvmStatic
    fun createBuilder(requirements: Requirements): MaterialDialog.Builder = create(requirements)

    /** [create] for a screen's requirements, which are there while the screen is attached. */
    @JvmStatic
    fun builderFor(requirements: Requirements?): MaterialDialog.Builder =
        create(requireNotNull(requirements) { "A dialog needs the screen's context" })

    @JvmStatic
    fun defaultBuilder(requirements: Requirements): MaterialDialog.Builder = create(requirements)

    /** The bank-account screens' names: [builderFor], and [createWithTitle] for a screen's requirements. */
    @JvmStatic
    fun dialogBuilder(requirements: Requirements?): MaterialDialog.Builder = builderFor(requirements)

    @JvmStatic
    fun titledDialogBuilder(requirements: Requirements?, @StringRes title: Int): MaterialDialog.Builder =
        createWithTitle(requireNotNull(requirements) { "A dialog needs the screen's context" }, title)

    @JvmStatic
    fun okBuilder(requirements: Requirements): MaterialDialog.Builder = create(requirements)

    @JvmStatic
    fun basicDialog(requirements: Requirements): MaterialDialog.Builder = create(requirements)

    /**
     * An information dialog: OK only, and it cannot be cancelled from outside.
     */
    @JvmStatic
    fun createInfoBuilder(requirements: Requirements): MaterialDialog.Builder =
        create(requirements).canceledOnTouchOutside(false)

    @JvmStatic
    fun infoDialog(requirements: Requirements): MaterialDialog.Builder = createInfoBuilder(requirements)

    /**
     * A list of choices: the items and their callback are added by the caller, with a closing
     * item among them where it has one (the file screen's Cancel); back or a tap outside cancels.
     */
    @JvmStatic
    fun listBuilder(requirements: Requirements): MaterialDialog.Builder = builder(requirements)

    @JvmStatic
    fun createWithTitle(requirements: Requirements, @StringRes title: Int): MaterialDialog.Builder =
        create(requirements).title(title)

    /**
     * Asks before leaving a screen whose input would be lost: Yes leaves, No stays.
     */
    @JvmStatic
    fun backConfirmationBuilder(requirements: Requirements): MaterialDialog.Builder =
        builder(requirements)
            .content(com.almedor.resident.R.string.back_confirmation)
            .positiveText(android.R.string.yes)
            .negativeText(android.R.string.no)

    /**
     * Asks before deleting the thing named by [id].
     */
    @JvmStatic
    fun deleteConfirmationWithNounBuilder(context: Requirements, @StringRes id: Int): MaterialDialog.Builder =
        builder(context)
            .title(id)
            .positiveText(android.R.string.ok)
            .negativeText(android.R.string.cancel)
}
