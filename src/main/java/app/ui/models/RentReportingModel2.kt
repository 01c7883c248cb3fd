/*
 * Epoxy model for an expandable rent-reporting card whose body text is built from string
 * resources, with chosen substrings styled and some made tappable. bind resolves every resource id
 * through the view's context, styles four text blocks with buildStyledText, and wires the header,
 * the sign-up button and the tappable substrings to one OptionSelectedListener. That listener
 * learns what was tapped only through the Int it receives: a link's string resource id, the
 * sign-up id, or null for the header.
 */
package app.ui.models

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.epoxy.BaseViewHolder
import app.epoxy.buildStyledText
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class RentReportingModel2 : EpoxyModelWithHolder<RentReportingModel2.Holder>() {

    /**
     * String resources for the four body text blocks, in the order bind fills them.
     */
    val ownerTextRes: Int = ResourceIds.youAlreadyPayYourRentWhyNotBuildCreditToo
    val rentTextRes: Int = ResourceIds.rentReportingPowered
    val creditTextRes: Int = ResourceIds.rentReportingCheckFaqs
    val finePrintRes: Int = ResourceIds.rentReportingFinePrint

    /**
     * Resolved to strings and passed as boldedText for the fine print only.
     */
    val amountOptions = listOf(
        ResourceIds.finePrintFirstLink,
        ResourceIds.finePrintSecondLink
    )
    /**
     * Literal strings, each a number wrapped in non-breaking spaces, passed unresolved as
     * underlinedText to three of the four text blocks.
     */
    val amountLabels = listOf("\u00A01\u00A0", "\u00A023\u00A0", "\u00A02\u00A0", "\u00A03\u00A0", "\u00A04\u00A0")

    val summaryOptions = listOf(ResourceIds.faqsLink)
    /**
     * Each entry becomes one tappable substring in both the FAQ text and the fine print, and the
     * id itself, not its resolved text, is what reaches the listener.
     */
    val yearOptions = listOf(
        ResourceIds.faqsLink,
        ResourceIds.finePrintFirstLink,
        ResourceIds.finePrintSecondLink
    )

    fun interface OptionSelectedListener {
        // Receives a link's string resource id, ResourceIds.rent_reporting_sign_up for the button,
        // or null when the header is tapped.
        fun onSelected(result: Int?)
    }

    var listener: OptionSelectedListener? = null

    @DrawableRes
    var iconRes: Int = DrawableIds.rentReportingIcon

    @StringRes
    var titleRes: Int = ResourceIds.rentReportingTitle

    var visibility: Int = View.GONE

    override fun getDefaultLayout(): Int = StringIds.rentReportingModel

    override fun bind(holder: Holder) {

        val context = holder.title.context

        // Turns a string resource id into text with the current context; also used as the mapper
        // for the option lists below.
        val resolve: (Int) -> String = { res -> context.getString(res) }

        holder.icon.setImageResource(iconRes)
        UiEventTracker.setTextResourceSafely(holder.title, titleRes)
        // The indicator defaults to GONE, so it shows only when a caller sets visibility.
        holder.indicator.visibility = visibility
        holder.moreLess.setImageResource(DrawableIds.moreLessIcon)

        holder.header.setOnClickListener(::onDismissClick)

        UiEventTracker.setTextSafely(
            holder.youAlreadyPayYourRentWhyNotBuildCreditToo,
            context.buildStyledText(
                text = resolve(ownerTextRes),
                underlinedText = amountLabels
            )
        )

        UiEventTracker.setTextSafely(
            holder.rentReportingPowered,
            context.buildStyledText(
                text = resolve(rentTextRes),
                underlinedText = amountLabels
            )
        )

        holder.signUpNowButton.setOnClickListener(::onSignUpClick)

        // LinkMovementMethod is what makes a TextView pass taps on to clickable spans in its text,
        // so it is set on each view that gets clickableText.
        holder.rentReportingCheckFaqs.movementMethod = LinkMovementMethod.getInstance()
        UiEventTracker.setTextSafely(
            holder.rentReportingCheckFaqs,
            context.buildStyledText(
                text = resolve(creditTextRes),
                underlinedText = summaryOptions.map(resolve),
                clickableText = yearOptions.map { res ->
                    resolve(res) to { onAmountSelected(res) }
                }
            )
        )

        holder.rentReportingFinePrint.movementMethod = LinkMovementMethod.getInstance()
        UiEventTracker.setTextSafely(
            holder.rentReportingFinePrint,
            context.buildStyledText(
                text = resolve(finePrintRes),
                boldedText = amountOptions.map(resolve),
                underlinedText = amountLabels,
                clickableText = yearOptions.map { res ->
                    resolve(res) to { onYearSelected(res) }
                }
            )
        )
    }

    /**
     * Both link handlers forward the resource id unchanged, so the FAQ and fine-print copies of a
     * link look the same to the listener.
     */
    private fun onAmountSelected(selection: Int) {
        listener?.onSelected(selection)
    }

    private fun onYearSelected(selection: Int) {
        listener?.onSelected(selection)
    }

    /**
     * Records the click with UiEventTracker first; the listener call is skipped when listener is
     * null.
     */
    private fun onSignUpClick(it: View) {
        UiEventTracker.onViewClick(it)
        listener?.onSelected(ResourceIds.rent_reporting_sign_up)
    }

    private fun onDismissClick(it: View) {
        UiEventTracker.onViewClick(it)
        listener?.onSelected(null)
    }

    class Holder : BaseViewHolder() {
        val header: View by bind(IdRes.header)
        val icon: ImageView by bind(IdRes.icon)
        val title: TextView by bind(IdRes.rentReportingTitle)
        val indicator: View by bind(IdRes.indicator)
        val moreLess: ImageView by bind(IdRes.moreLess)

        val youAlreadyPayYourRentWhyNotBuildCreditToo: TextView by bind(IdRes.youAlreadyPayYourRentWhyNotBuildCreditToo)
        val rentReportingPowered: TextView by bind(IdRes.rentReportingPowered)
        val signUpNowButton: Button by bind(IdRes.signUpNowButton)
        val rentReportingCheckFaqs: TextView by bind(IdRes.rentReportingCheckFaqs)
        val rentReportingFinePrint: TextView by bind(IdRes.rentReportingFinePrint)
    }
}
