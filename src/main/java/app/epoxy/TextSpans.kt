/*
 * Builds styled and clickable CharSequences for TextViews. The link helpers turn a whole string
 * resource into one ClickableSpan that runs a caller callback and then opens a fixed URL through
 * ExternalLinkOpener. buildStyledText applies bold, underline, superscript, size, color and click
 * spans to substrings of one string. The rest wrap a whole string in bold, scaled or colored
 * style, or prefix it with an inline icon. Clicks reach these spans only when the TextView uses a
 * movement method such as LinkMovementMethod.
 */
package app.epoxy

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.branding.BrandingTheme
import app.browser.ExternalLinkOpener
import resources.DrawableResources
import app.resources2.ResourceIds
import app.share.IntentHelper
import app.ui.helpers.spToPxFromContext
import app.util3.UiEventTracker

/**
 * The receiver is passed to ExternalLinkOpener as the host that opens the privacy-policy URL.
 */
fun IntentHelper.IntentRequest.LaunchHost.linkToPrivacyPolicy(context: Context, linkStyle: (TextPaint) -> Unit, linkOpen: () -> Unit): SpannableString {
    return createLinkSpan(this, context, ResourceIds.privacy_policy, PRIVACY_POLICY_URL, linkStyle, linkOpen)
}

private fun createLinkSpan(host: IntentHelper.IntentRequest.LaunchHost, context: Context, textRes: Int, url: String, linkStyle: (TextPaint) -> Unit, linkOpen: () -> Unit): SpannableString {
    val text = context.getString(textRes)
    val spannableString = SpannableString(text)
    spannableString.setSpan(object : ClickableSpan() {
        // On click the span logs the event, runs linkOpen, then opens the URL, so linkOpen always
        // runs before the link is launched.
        override fun onClick(widget: View) {
            UiEventTracker.onSpanClick(this, widget)
            linkOpen.invoke()
            ExternalLinkOpener.openUrl(host, url)
        }

        // The paint is styled only by linkStyle, so the ClickableSpan default underline and link
        // color appear only if linkStyle sets them.
        override fun updateDrawState(ds: TextPaint) {
            linkStyle(ds)
        }
    }, 0, spannableString.length, 0)

    return spannableString
}

/**
 * Opens the same link as linkToPrivacyPolicy but shows a different text resource.
 */
fun IntentHelper.IntentRequest.LaunchHost.linkToPrivacyPolicyAlt(context: Context, linkStyle: (TextPaint) -> Unit, linkOpen: () -> Unit): SpannableString {
    return createLinkSpan(this, context, ResourceIds.privacy_policy_alt, PRIVACY_POLICY_URL, linkStyle, linkOpen)
}

fun IntentHelper.IntentRequest.LaunchHost.linkToTermsOfService(context: Context, linkStyle: (TextPaint) -> Unit, linkOpen: () -> Unit): SpannableString {
    return createLinkSpan(this, context, ResourceIds.terms_of_service, "https://www.residentportal.example/resident-site-terms-of-service/", linkStyle, linkOpen)
}

private const val PRIVACY_POLICY_URL = "https://www.residentportal.example/privacy-policy/"

/**
 * Bolds the whole string in place and returns the same instance.
 */
fun applyBold(spannableString: SpannableString): SpannableString {
    spannableString.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        spannableString.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableString.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        spannableString.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}

fun boldText(string: String): SpannableString {
    val spannableString = SpannableString(string)
    spannableString.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        string.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}

/**
 * The scale is relative to the surrounding text size, so with the default 0.8 the text draws at
 * 16sp in a 20sp TextView.
 */
fun scaledColoredText(
    text: String,
    color: Int,
    scale: Float = 0.8f
): SpannableString {
    val spannableString = SpannableString(text)
    spannableString.setSpan(
        RelativeSizeSpan(scale),
        0,
        text.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableString.setSpan(
        ForegroundColorSpan(color),
        0,
        text.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}

/**
 * Each list entry is found with indexOf, so only its first occurrence gets the span, and entries
 * that aren't found are skipped. For example, text "Pay $5 now" with boldedText ["$5"] bolds
 * indices 4 to 6. Spans stack, so one substring can appear in several lists.
 */
fun Context.buildStyledText(
    text: String,
    boldedText: List<String> = emptyList(),
    underlinedText: List<String> = emptyList(),
    superscriptText: List<String> = emptyList(),
    scaledText: List<Pair<String, Int>> = emptyList(),
    coloredText: List<String> = emptyList(),
    @ColorInt color: Int? = null,
    clickableText: List<Pair<String, () -> Unit>> = emptyList()
): Spannable {
    val builder = SpannableStringBuilder(text)

    boldedText.forEach { substring ->
        val startIndex = builder.indexOf(substring)
        if (startIndex >= 0) {
            val endIndex = startIndex + substring.length
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    underlinedText.forEach { substring ->
        val startIndex = builder.indexOf(substring)
        if (startIndex >= 0) {
            val endIndex = startIndex + substring.length
            builder.setSpan(
                UnderlineSpan(),
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    superscriptText.forEach { substring ->
        val startIndex = builder.indexOf(substring)
        if (startIndex >= 0) {
            val endIndex = startIndex + substring.length
            builder.setSpan(
                SuperscriptSpan(),
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Superscript text is also fixed at 8sp, converted to pixels for this context.
            builder.setSpan(
                AbsoluteSizeSpan(spToPxFromContext(8)),
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    // The Int in each pair is a size in sp, converted to pixels.
    scaledText.forEach { (substring, sizeSp) ->
        val startIndex = builder.indexOf(substring)
        if (startIndex >= 0) {
            val endIndex = startIndex + substring.length
            builder.setSpan(
                AbsoluteSizeSpan(spToPxFromContext(sizeSp)),
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    coloredText.forEach { substring ->
        val startIndex = builder.indexOf(substring)
        if (startIndex >= 0) {
            val endIndex = startIndex + substring.length
            // Without an explicit color, the branding theme's brand color is used.
            val colorToUse = color ?: BrandingTheme().brandColor
            builder.setSpan(
                ForegroundColorSpan(colorToUse),
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    clickableText.forEach { (substring, onClick) ->
        val startIndex = builder.indexOf(substring)
        if (startIndex >= 0) {
            val endIndex = startIndex + substring.length
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    UiEventTracker.onSpanClick(this, view)
                    onClick()
                }

                // Left empty, so the clickable text keeps the surrounding style with no link
                // underline or color.
                override fun updateDrawState(ds: TextPaint) {}
            }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    return builder
}

/**
 * Returns a new SpannableString whose first character is an ImageSpan for the icon, followed by
 * this text.
 */
fun CharSequence.prependIcon(
    context: Context,
    @DrawableRes iconResId: Int,
    width: Int?,
    height: Int?
): CharSequence {
    // The leading space is the slot that the icon span covers
    val placeholder = " "
    // The string template flattens the receiver to plain text, so spans already on it are not
    // carried over.
    val spannable = SpannableString("$placeholder$this")
    val drawable = DrawableResources.getDrawable(context, iconResId)

    drawable?.let {
        // A null width or height falls back to the drawable's intrinsic size, and ImageSpan draws
        // the drawable at these bounds.
        val finalWidth = width ?: it.intrinsicWidth
        val finalHeight = height ?: it.intrinsicHeight
        it.setBounds(0, 0, finalWidth, finalHeight)
    }

    // If the drawable can't be loaded, the result is the text with a plain leading space.
    drawable?.let {
        // ImageSpan.ALIGN_CENTER requires API 29.
        spannable.setSpan(
            ImageSpan(it, ImageSpan.ALIGN_CENTER),
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    return spannable
}
