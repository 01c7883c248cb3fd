/*
 * Builds an expandable rent reporting card: a header, then account number, status and last payment
 * lines, an optional sign-up button and a learn-more paragraph with links. Each line's text is a
 * string resource formatted with its string attribute, passed through buildStyledText and set with
 * UiEventTracker. Every tap is logged and then reported through the optional ValueSelectedListener
 * with an id naming what was tapped: null for the header, the sign-up resource for the button, and
 * the link's own resource for each link.
 */
package app.ui.models

import android.content.Context
import android.view.View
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
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class RentReportingModel : EpoxyModelWithHolder<RentReportingModel.RentReportingHolder>() {

    /**
     * Optional; when it is null, taps are still logged but nothing else happens.
     */
    @EpoxyAttribute
    var listener: ValueSelectedListener? = null

    /**
     * Receives null for a header tap and otherwise the string resource id of the tapped button or
     * link.
     */
    interface ValueSelectedListener {
        fun onValueSelected(@StringRes resId: Int?)
    }

    @EpoxyAttribute
    @DrawableRes
    @set:JvmName("setIconRes6") // the name its generated model (RentReportingExpandedCancelledSubscriptionCardModel) sets it by
    var iconRes: Int = DrawableIds.rentReportingIcon

    @EpoxyAttribute
    @StringRes
    var titleColor: Int = ResourceIds.rentReportingTitle

    @EpoxyAttribute
    @set:JvmName("setIndicatorVisibility4")
    var indicatorVisibility: Int = View.GONE

    @EpoxyAttribute
    @StringRes
    var accountNumberRes: Int = ResourceIds.rentReportingAccountNumber

    /**
     * This and the other string attributes are substituted into their paired resource by
     * resolveFormatted; each defaults to "-".
     */
    @EpoxyAttribute
    var accountNumber: String = "-"

    @EpoxyAttribute
    @StringRes
    var statusRes: Int = ResourceIds.rentReportingStatus

    @EpoxyAttribute
    var statusText: String = "-"

    @EpoxyAttribute
    @StringRes
    var lastPaymentRes: Int = ResourceIds.rentReportingLastPaymentMade

    @EpoxyAttribute
    var lastPaymentText: String = "-"

    /**
     * View visibility constant for the sign-up button; GONE by default, so the button stays hidden
     * unless a caller changes it.
     */
    @EpoxyAttribute
    var signUpVisibility: Int = View.GONE

    @EpoxyAttribute
    @StringRes
    var learnMoreRes: Int = ResourceIds.rentReportingToLearnMore

    /**
     * Each id is resolved to a string and passed to buildStyledText along with the formatted
     * status line.
     */
    @EpoxyAttribute
    var detailResIds: List<Int> = listOf(ResourceIds.rentReportingStatusDetail)

    /**
     * Defaults to the same FAQ resource as linkResIds, so that phrase is passed both as colored
     * and as clickable text.
     */
    @EpoxyAttribute
    var noteResIds: List<Int> = listOf(ResourceIds.rentReportingFaqs)

    @EpoxyAttribute
    var linkResIds: List<Int> = listOf(ResourceIds.rentReportingFaqs)

    /**
     * Thin wrappers over Context.getString; resolveFormatted spreads its varargs as the format
     * arguments, so a single argument fills the string's first placeholder.
     */
    private fun Context.resolveString(@StringRes id: Int): String = getString(id)
    private fun Context.resolveFormatted(@StringRes id: Int, vararg args: String): String =
        getString(id, *args)

    override fun bind(holder: RentReportingHolder) {
        // All strings below are resolved with the title view's context.
        val context = holder.title.context

        holder.icon.setImageResource(iconRes)
        UiEventTracker.setTextResourceSafely(holder.title, titleColor)
        holder.indicator.visibility = indicatorVisibility
        holder.moreLess.setImageResource(DrawableIds.rentReportingMoreLessIcon)

        // Replaced on every bind, so a recycled holder always calls this model's listener.
        holder.header.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener?.onValueSelected(null)
        }

        UiEventTracker.setTextSafely(
            holder.rentReportingAccountNumber,
            context.buildStyledText(
                context.resolveFormatted(accountNumberRes, accountNumber)
            )
        )

        // Unlike the other two lines, the status line also receives the resolved detail strings.
        UiEventTracker.setTextSafely(
            holder.rentReportingStatus,
            context.buildStyledText(
                context.resolveFormatted(statusRes, statusText),
                detailResIds.map { context.resolveString(it) }
            )
        )

        UiEventTracker.setTextSafely(
            holder.rentReportingLastPaymentMade,
            context.buildStyledText(
                context.resolveFormatted(lastPaymentRes, lastPaymentText)
            )
        )

        holder.signUpButton.apply {
            visibility = signUpVisibility
            setOnClickListener {
                UiEventTracker.onViewClick(it)
                listener?.onValueSelected(ResourceIds.rentReportingSignUp)
            }
        }

        // Link movement lets clickable spans in this text receive taps; it is set before the text
        // itself.
        holder.rentReportingToLearnMoreCheckOutOurFaqs.movementMethod =
            android.text.method.LinkMovementMethod.getInstance()
        UiEventTracker.setTextSafely(
            holder.rentReportingToLearnMoreCheckOutOurFaqs,
            context.buildStyledText(
                text = context.resolveString(learnMoreRes),
                coloredText = noteResIds.map { context.resolveString(it) },
                clickableText = linkResIds.map { linkRes ->
                    context.resolveString(linkRes) to {
                        // Each link pairs its resolved text with this callback; tapping the FAQ
                        // phrase, for example, sends ResourceIds.rentReportingFaqs.
                        listener?.onValueSelected(linkRes)
                    }
                }
            )
        )
    }

    override fun getDefaultLayout(): Int = StringIds.rentReportingItem

    class RentReportingHolder : BaseViewHolder() {
        val icon: ImageView by bind(IdRes.headerIcon)
        val title: TextView by bind(IdRes.headerTitle)
        val indicator: View by bind(IdRes.headerIndicator)
        val moreLess: ImageView by bind(IdRes.headerMoreLess)
        val header: View by bind(IdRes.header)
        val rentReportingAccountNumber: TextView by bind(IdRes.rentReportingAccountNumber)
        val rentReportingStatus: TextView by bind(IdRes.rentReportingStatus)
        val rentReportingLastPaymentMade: TextView by bind(IdRes.rentReportingLastPaymentMade)
        val signUpButton: TextView by bind(IdRes.signUpButton)
        val rentReportingToLearnMoreCheckOutOurFaqs: TextView by bind(IdRes.rentReportingToLearnMoreCheckOutOurFaqs)
    }
}
