/*
 * Epoxy model for an expandable subscription card. Bind fills an icon, a title, a tappable header
 * and a set of text rows by formatting string resources with this model's text attributes. Most
 * results then pass through buildStyledText. The *Res fields are fixed resource ids with private
 * setters, the *Text attributes supply format arguments that default to "-", and the *Visibility
 * attributes are View visibility constants assigned directly. Taps on the header and on the
 * manage-subscription row both go to the optional SelectionListener, with null for the header and
 * the link's string id for the link.
 */
package app.ui.models

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
abstract class IncludedBinding : EpoxyModelWithHolder<IncludedBinding.Holder>() {

    /**
     * A drawable id, applied with setImageResource on every bind.
     */
    @EpoxyAttribute
    var iconRes: Int = DrawableIds.rentReportingIcon

    @EpoxyAttribute
    var clickListener: SelectionListener? = null

    /**
     * A string resource id, not a style: bind writes it as the title's text through
     * setTextResourceSafely.
     */
    @EpoxyAttribute
    var titleStyle = StringIds.rentReportingTitleLabel

    /**
     * Must be View.VISIBLE, View.INVISIBLE or View.GONE, because it is assigned to visibility as
     * is. The same holds for the other *Visibility attributes.
     */
    @EpoxyAttribute
    var indicatorVisibility = View.GONE

    /**
     * These format ids cannot be changed from outside. Each format must need no more arguments
     * than bind passes it, because String.format throws when an argument is missing.
     */
    var titleRes = StringIds.rentReportingNiceJobFormat
        private set

    @EpoxyAttribute
    var titleText = "-"

    var valueRes = StringIds.rentReportingFreeTrialEndsOnFormat
        private set

    /**
     * Used only when expanded is false. It receives three arguments: the rank string, subValue and
     * trialText.
     */
    var payRes = StringIds.rentReportingNextPaymentFormat
        private set

    var trialRes = StringIds.rentReportingTrialPaymentFormat
        private set


    @EpoxyAttribute
    @get:JvmName("isExpanded") // the name its generated model (RentReportingCardModel2) reads it by
    var expanded = false

    @EpoxyAttribute
    var footerVisibility = View.GONE

    @EpoxyAttribute
    var subValue = "-"

    @EpoxyAttribute
    var valueVisibility = View.GONE

    /**
     * A string resource id. When it is null, the first payRes argument becomes "-".
     */
    @EpoxyAttribute
    var rank: Int? = null

    @EpoxyAttribute
    var trialVisibility = View.GONE


    @EpoxyAttribute
    var valueText = "-"

    @EpoxyAttribute
    var trialText = "-"

    var detailRes = StringIds.rentReportingPerMonthPlusTaxFormat
        private set

    var spanRes = StringIds.rentReportingPerMonthSpan
        private set

    @EpoxyAttribute
    var detailText = "-"

    @EpoxyAttribute
    var detailVisibility = View.GONE

    var linkRes = StringIds.rentReportingManageSubscriptionLink
        private set

    var noteRes = StringIds.rentReportingAccountNumberFormat
        private set

    @EpoxyAttribute
    var noteText = "-"

    var phoneRes = StringIds.rentReportingPlanFormat
        private set

    @EpoxyAttribute
    var phoneText = "-"

    var emailRes = StringIds.rentReportingStatusFormat
        private set

    @EpoxyAttribute
    var emailText = "-"

    /**
     * stringOf and formatOf read resources from the holder's context, so text follows the view's
     * current configuration.
     */
    override fun bind(holder: Holder) {
        val context = holder.title.context
        val stringOf = { id: Int -> context.getString(id) }
        // The arguments are spread into getString. For example, an unset valueText makes
        // formatOf(valueRes, arrayOf("-")) put "-" in the format's slot.
        val formatOf = { id: Int, args: Array<String> -> context.getString(id, *args) }
        with(holder) {
            icon.setImageResource(iconRes)

            UiEventTracker.setTextResourceSafely(title, titleStyle)

            indicator.visibility = indicatorVisibility
            moreLess.setImageResource(DrawableIds.moreLessIcon)

            header.setOnClickListener { view ->
                UiEventTracker.onViewClick(view)
                // The header reports null, which lets a listener tell header taps apart from the
                // link, which reports a non-null id.
                clickListener?.onSelected(null)
            }

            UiEventTracker.setTextSafely(
                rentReportingNiceJobUserByReportingYourRentPayments,
                context.buildStyledText(formatOf(titleRes, arrayOf(titleText)))
            )

            // The text is written even when the row is hidden, so it is already current when
            // visibility changes.
            rentReportingYourFreeTrialEndsOn.visibility = valueVisibility
            UiEventTracker.setTextSafely(
                rentReportingYourFreeTrialEndsOn,
                formatOf(valueRes, arrayOf(valueText))
            )

            rentReportingYourNextPaymentWillProcessUsingOnFor.visibility = trialVisibility

            // Expanded fills the row from trialRes with trialText alone. Collapsed uses payRes
            // with three values; for example, rank null, subValue "A" and trialText "B" give the
            // arguments "-", "A" and "B".
            when (expanded) {
                true -> UiEventTracker.setTextSafely(
                    rentReportingYourNextPaymentWillProcessUsingOnFor,
                    context.buildStyledText(formatOf(trialRes, arrayOf(trialText)))
                )

                false -> UiEventTracker.setTextSafely(
                    rentReportingYourNextPaymentWillProcessUsingOnFor,
                    context.buildStyledText(
                        formatOf(
                            payRes,
                            arrayOf(
                                rank?.let { stringOf(it) } ?: "-",
                                subValue,
                                trialText
                            )
                        )
                    )
                )
            }

            // Only visibility is set for this row, so its text comes from the layout.
            rentReportingPaymentDeclined.visibility = footerVisibility

            // detailText is bolded wherever it appears in the formatted string, and the spanRes
            // string is passed with the value 14 in scaledText.
            UiEventTracker.setTextSafely(
                rentReportingPerMonthPlusTax,
                context.buildStyledText(
                    formatOf(detailRes, arrayOf(detailText)),
                    boldedText = listOf(detailText),
                    scaledText = listOf(stringOf(spanRes) to 14)
                )
            )

            rentReportingManageSubscription.visibility = detailVisibility
            // LinkMovementMethod routes touches to clickable spans inside the text. The view also
            // gets its own click listener below.
            rentReportingManageSubscription.movementMethod = LinkMovementMethod.getInstance()
            UiEventTracker.setTextSafely(
                rentReportingManageSubscription,
                context.buildStyledText(
                    stringOf(linkRes),
                    underlinedText = listOf(linkRes).map(stringOf)
                )
            )
            rentReportingManageSubscription.setOnClickListener { view ->
                UiEventTracker.onViewClick(view)
                // Passes the link's string resource id, not its text.
                clickListener?.onSelected(linkRes)
            }

            UiEventTracker.setTextSafely(
                rentReportingAccountNumber,
                context.buildStyledText(formatOf(noteRes, arrayOf(noteText)))
            )

            UiEventTracker.setTextSafely(
                rentReportingPlan,
                context.buildStyledText(formatOf(phoneRes, arrayOf(phoneText)))
            )

            UiEventTracker.setTextSafely(
                rentReportingStatus,
                context.buildStyledText(
                    formatOf(
                        emailRes,
                        arrayOf(emailText)
                    )
                )
            )

        }
    }

    /**
     * Receives null for a header tap or a string resource id for a link tap.
     */
    interface SelectionListener {
        fun onSelected(value: Int?)
    }

    class Holder : BaseViewHolder() {
        val icon by bind<ImageView>(IdRes.rentReportingIcon)
        val title by bind<TextView>(IdRes.rentReportingTitle)
        val indicator by bind<View>(IdRes.rentReportingIndicator)
        val moreLess by bind<ImageView>(IdRes.rentReportingMoreLess)
        val header by bind<View>(IdRes.rentReportingHeader)

        val rentReportingNiceJobUserByReportingYourRentPayments by bind<TextView>(IdRes.rentReportingNiceJobUserByReportingYourRentPayments)
        val rentReportingYourFreeTrialEndsOn by bind<TextView>(IdRes.rentReportingYourFreeTrialEndsOn)
        val rentReportingYourNextPaymentWillProcessUsingOnFor by bind<TextView>(IdRes.rentReportingYourNextPaymentWillProcessUsingOnFor)
        val rentReportingPaymentDeclined by bind<TextView>(IdRes.rentReportingPaymentDeclined)
        val rentReportingPerMonthPlusTax by bind<TextView>(IdRes.rentReportingPerMonthPlusTax)
        val rentReportingManageSubscription by bind<TextView>(IdRes.rentReportingManageSubscription)

        val rentReportingAccountNumber by bind<TextView>(IdRes.rentReportingAccountNumber)
        val rentReportingPlan by bind<TextView>(IdRes.rentReportingPlan)
        val rentReportingStatus by bind<TextView>(IdRes.rentReportingStatus)

    }

    override fun getDefaultLayout(): Int = ResourceIds.rentReportingSubscription

}
