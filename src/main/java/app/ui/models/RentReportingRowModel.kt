/*
 * Epoxy model for a rent reporting row: a header with an icon, title and indicator, followed by
 * body lines built from formatted string resources and styled text. Callers set the annotated
 * fields, or the same values through the alias properties, and bind writes every holder view from
 * them in one pass. Taps on the header, the two link lines and the clickable FAQ phrases all go to
 * one SelectionListener. It receives the string resource id of the tapped item, or null for the
 * header.
 */
package app.ui.models

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.epoxy.BaseViewHolder
import app.epoxy.buildStyledText
import com.almedor.resident.R
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class RentReportingRowModel : EpoxyModelWithHolder<RentReportingRowModel.RentReportingRowHolder>() {
    /**
     * When true, bind formats expandedResId with summarySecond alone; when false, it formats
     * summaryResId with summaryFirst and summarySecond.
     */
    @EpoxyAttribute
    var expanded = false


    @DrawableRes
    @EpoxyAttribute
    var iconRes = R.drawable.rent_reporting_icon

    /**
     * Despite its name, this holds a string resource id, which bind writes into the title view.
     */
    @EpoxyAttribute
    @StringRes
    var titleStyle = R.string.rent_reporting_title

    @EpoxyAttribute
    var indicatorVisibility = View.GONE

    /**
     * These fixed resource ids are vals with initializers, so a model cannot change them; bind
     * uses each one either as a format string or as a plain string.
     */
    @StringRes
    val titleResId = R.string.rent_reporting_nice_job

    /**
     * Unlike the annotated fields, this is not an Epoxy attribute. It is the only format argument
     * for titleResId and stays "-" unless it is set directly or through user.
     */
    var titleText: String = "-"

    @StringRes
    val summaryResId = R.string.rent_reporting_next_payment

    @StringRes
    val expandedResId = R.string.rent_reporting_next_payment_expanded

    /**
     * Sets only the visibility of the payment declined view; bind writes the next-payment text
     * whatever this value is.
     */
    @EpoxyAttribute
    var subtitleVisibility = View.GONE

    /**
     * These are also unannotated. summaryFirst is used only in the collapsed branch, and
     * summarySecond in both. Example: with expanded false and nothing set, summaryResId is
     * formatted with ("-", "-").
     */
    var summaryFirst: String = "-"
    var summarySecond: String = "-"

    @StringRes
    val noteResId = R.string.rent_reporting_per_month_plus_tax

    @StringRes
    val noteHighlightResId = R.string.rent_reporting_per_month_highlight

    @EpoxyAttribute
    var note: String = "-"

    /**
     * Applies only to the update payment method line.
     */
    @EpoxyAttribute
    var linkVisibility = View.GONE

    @StringRes
    val firstTagResId = R.string.rent_reporting_update_payment_method

    @StringRes
    val noteLabelResId = R.string.rent_reporting_account_number

    @EpoxyAttribute
    var noteLabel: String = "-"

    @StringRes
    val footerResId = R.string.rent_reporting_plan

    @EpoxyAttribute
    var footerText: String = "-"

    @StringRes
    val addressResId = R.string.rent_reporting_status

    @EpoxyAttribute
    var addressText: String = "-"

    @StringRes
    val secondTagResId = R.string.rent_reporting_cancel_subscription

    @StringRes
    val actionResId = R.string.rent_reporting_to_learn_more

    /**
     * The strings of labelIds are underlined in the FAQ line, and the strings of actionIds are
     * made clickable. Both lists hold the same single id, so that phrase is underlined and reports
     * its id when tapped.
     */
    val labelIds: List<Int> =
        listOf(R.string.rent_reporting_faqs)

    val actionIds: List<Int> = listOf(R.string.rent_reporting_faqs)

    /**
     * When this is null, every click still goes to UiEventTracker.onViewClick, but nothing else
     * happens.
     */
    @EpoxyAttribute
    var listener: SelectionListener? = null

    // The members under the names the generated model (RentReportingExpandedCardModel) sets and
    // compares them by.
    var titleRes: Int get() = titleStyle; set(value) { titleStyle = value }
    var user: String get() = titleText; set(value) { titleText = value }
    var useLastPaymentTextResInsteadOfNextPaymentTextRes: Boolean get() = expanded; set(value) { expanded = value }
    var paymentDeclinedVisibility: Int get() = subtitleVisibility; set(value) { subtitleVisibility = value }
    var cardNumber: String get() = summaryFirst; set(value) { summaryFirst = value }
    var onDate: String get() = summarySecond; set(value) { summarySecond = value }
    var costPerMonth: String get() = note; set(value) { note = value }
    var updatePaymentMethodVisibility: Int get() = linkVisibility; set(value) { linkVisibility = value }
    var accountNumber: String get() = noteLabel; set(value) { noteLabel = value }
    var plan: String get() = footerText; set(value) { footerText = value }
    var status: String get() = addressText; set(value) { addressText = value }
    /**
     * Read-only aliases that expose the fixed resource ids under longer names; each one returns
     * the matching val above.
     */
    val rentReportingNiceJobUserByReportingYourRentPaymentsTextRes: Int get() = titleResId
    val rentReportingYourNextPaymentWillProcessUsingCardOnForTextRes: Int get() = summaryResId
    val rentReportingYourLastPaymentProcessedOnForTextRes: Int get() = expandedResId
    val rentReportingPerMonthPlusTaxTextRes: Int get() = noteResId
    val rentReportingPerMonthPlusTaxLabelTextRes: Int get() = noteHighlightResId
    val rentReportingUpdatePaymentMethodTextRes: Int get() = firstTagResId
    val rentReportingAccountNumberTextRes: Int get() = noteLabelResId
    val rentReportingPlanTextRes: Int get() = footerResId
    val rentReportingStatusTextRes: Int get() = addressResId
    val rentReportingCancelSubscriptionTextRes: Int get() = secondTagResId
    val rentReportingToLearnMoreCheckOutOurFaqsTextRes: Int get() = actionResId
    val coloredTextContainedInTextRes: List<Int> get() = labelIds
    val clickableTextContainedInTextRes: List<Int> get() = actionIds


    override fun bind(holder: RentReportingRowHolder) {
        val context = holder.title.context

        // These helpers resolve ids against the title view's context. getFormattedString spreads
        // the array as format arguments, so each array needs at least as many entries as its
        // resource has placeholders.
        val getStringResource: (Int) -> String = { id -> context.getString(id) }
        val getFormattedString: (Int, Array<String>) -> String = { id, args ->
            context.getString(id, *args)
        }

        holder.icon.setImageResource(iconRes)
        UiEventTracker.setTextResourceSafely(holder.title, titleStyle)

        holder.indicator.visibility = indicatorVisibility
        // The more/less image gets the same drawable whatever the value of expanded.
        holder.moreLess.setImageResource(R.drawable.ic_more_less)

        // A header tap reports null rather than a string id.
        holder.header.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener?.onValueSelected(null)
        }

        UiEventTracker.setTextSafely(
            holder.rentReportingNiceJobUserByReportingYourRentPayments,
            context.buildStyledText(
                text = getFormattedString(
                    titleResId,
                    arrayOf(
                        titleText,
                    ),
                ),
            ),
        )
        if (expanded) {
            UiEventTracker.setTextSafely(
                holder.rentReportingYourNextPaymentWillProcessUsingCardOnFor,
                context.buildStyledText(
                    text = getFormattedString(
                        expandedResId,
                        arrayOf(summarySecond),
                    ),
                ),
            )
        } else {
            UiEventTracker.setTextSafely(
                holder.rentReportingYourNextPaymentWillProcessUsingCardOnFor,
                context.buildStyledText(
                    text = getFormattedString(
                        summaryResId,
                        arrayOf(summaryFirst, summarySecond),
                    ),
                ),
            )
        }
        holder.rentReportingPaymentDeclined.visibility = subtitleVisibility
        // The note is formatted into noteResId and the note value is passed as bold text. The
        // string of noteHighlightResId is paired with 14 as scaled text.
        UiEventTracker.setTextSafely(
            holder.rentReportingPerMonthPlusTax,
            context.buildStyledText(
                text = getFormattedString(noteResId, arrayOf(note)),
                boldedText = listOf(note),
                scaledText = listOf(getStringResource(noteHighlightResId) to 14),
            ),
        )
        // LinkMovementMethod lets the TextView send taps to link spans in its text. The whole view
        // also gets its own click listener below, which reports firstTagResId.
        holder.rentReportingUpdatePaymentMethod.apply {
            visibility = linkVisibility
            movementMethod = LinkMovementMethod.getInstance()
        }
        // The whole string of firstTagResId serves as both the text and its underlined part.
        UiEventTracker.setTextSafely(
            holder.rentReportingUpdatePaymentMethod,
            context.buildStyledText(
                text = getStringResource(firstTagResId),
                underlinedText = listOf(firstTagResId).map(getStringResource),
            ),
        )
        holder.rentReportingUpdatePaymentMethod.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener?.onValueSelected(firstTagResId)
        }

        UiEventTracker.setTextSafely(
            holder.rentReportingAccountNumber,
            context.buildStyledText(
                text = getFormattedString(noteLabelResId, arrayOf(noteLabel)),
            ),
        )
        UiEventTracker.setTextSafely(
            holder.rentReportingPlan,
            context.buildStyledText(
                text = getFormattedString(footerResId, arrayOf(footerText)),
            ),
        )
        UiEventTracker.setTextSafely(
            holder.rentReportingStatus,
            context.buildStyledText(
                text = getFormattedString(addressResId, arrayOf(addressText)),
            ),
        )
        // Unlike the update line, bind never sets this line's visibility, so it keeps the value
        // from the layout.
        holder.rentReportingCancelSubscription.apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
        UiEventTracker.setTextSafely(
            holder.rentReportingCancelSubscription,
            context.buildStyledText(
                text = getStringResource(secondTagResId),
                underlinedText = listOf(secondTagResId).map(getStringResource),
            ),
        )
        holder.rentReportingCancelSubscription.setOnClickListener {
            UiEventTracker.onViewClick(it)
            listener?.onValueSelected(secondTagResId)
        }

        holder.rentReportingToLearnMoreCheckOutOurFaqs.apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
        // Each id in actionIds becomes a (string, action) pair whose action reports that id. Ids
        // in labelIds only change styling, so a string that appears in labelIds alone is
        // underlined but cannot be tapped.
        UiEventTracker.setTextSafely(
            holder.rentReportingToLearnMoreCheckOutOurFaqs,
            context.buildStyledText(
                text = getStringResource(actionResId),
                underlinedText = labelIds.map(getStringResource),
                clickableText = actionIds.map<Int, Pair<String, () -> Unit>> { id ->
                    getStringResource(id) to { listener?.onValueSelected(id) }
                },
            ),
        )
    }

    override fun getDefaultLayout(): Int = R.layout.rent_reporting_row

    /**
     * Each property binds one view of rent_reporting_row by id through BaseViewHolder's bind
     * delegate.
     */
    class RentReportingRowHolder : BaseViewHolder() {
        val icon: ImageView by bind(R.id.rent_reporting_row_icon)
        val title: TextView by bind(R.id.rent_reporting_row_title)
        val indicator: View by bind(R.id.rent_reporting_row_indicator)
        val moreLess: ImageView by bind(R.id.rent_reporting_row_more_less)
        val header: View by bind(R.id.rent_reporting_row_header)

        val rentReportingNiceJobUserByReportingYourRentPayments: TextView by bind(R.id.rent_reporting_nice_job)
        val rentReportingYourNextPaymentWillProcessUsingCardOnFor: TextView by bind(R.id.rent_reporting_next_payment)
        val rentReportingPaymentDeclined: TextView by bind(R.id.rent_reporting_payment_declined)
        val rentReportingPerMonthPlusTax: TextView by bind(R.id.rent_reporting_per_month_plus_tax)
        val rentReportingUpdatePaymentMethod: TextView by bind(R.id.rent_reporting_update_payment_method)
        val rentReportingAccountNumber: TextView by bind(R.id.rent_reporting_account_number)
        val rentReportingPlan: TextView by bind(R.id.rent_reporting_plan)
        val rentReportingStatus: TextView by bind(R.id.rent_reporting_status)
        val rentReportingCancelSubscription: TextView by bind(R.id.rent_reporting_cancel_subscription)
        val rentReportingToLearnMoreCheckOutOurFaqs: TextView by bind(R.id.rent_reporting_to_learn_more)
    }

    /**
     * Receives firstTagResId, secondTagResId, an entry of actionIds, or null.
     */
    interface SelectionListener {
        /**
         * @param value the selected `value`; `null` means that a header was selected.
         */
        fun onValueSelected(
            @StringRes value: Int?,
        )
    }
}
