/*
 * Epoxy card for a rent-reporting subscription that is still being processed. It shows an icon, a
 * title, an unviewed indicator, and three paragraphs of resource-backed text; two of these
 * paragraphs carry tappable links. Taps on the header and on the links go to one
 * SelectionListener. The header passes null and a link passes its action resource id, so the
 * receiver can tell them apart. The link paragraphs are built by buildStyledText from the resolved
 * strings.
 */
package app.ui.models

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.epoxy.buildStyledText
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.StringIds
import app.resources2.ViewIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class RentReportingExpandedSubscriptionInProcessCard : EpoxyModelWithHolder<RentReportingExpandedSubscriptionInProcessCard.RentReportingHolder>() {

    /**
     * option is null for a header tap, or one of the linkActionResIds values when a link inside a
     * paragraph is tapped.
     */
    interface SelectionListener {
        fun onSelect(option: Int?)
    }

    @EpoxyAttribute
    var iconRes: Int = DrawableIds.ic_rent_reporting

    @EpoxyAttribute
    var titleStyle: Int = StringIds.rent_reporting_title

    @EpoxyAttribute
    var indicatorVisibility: Int = View.GONE

    @EpoxyAttribute
    var processingTextRes: Int = StringIds.rent_reporting_processing

    @EpoxyAttribute
    var checkBackTextRes: Int = StringIds.rent_reporting_check_back

    @EpoxyAttribute
    var reviewTermsTextRes: Int = StringIds.rent_reporting_review_terms

    /**
     * Resolved to strings and underlined in both link paragraphs; it defaults to the same two ids
     * as linkActionResIds.
     */
    @EpoxyAttribute
    var linkLabelResIds: List<Int> = listOf(StringIds.rent_reporting_first_link, StringIds.rent_reporting_second_link)

    /**
     * Each id is resolved to the text that becomes clickable, and the same id is passed back to
     * the listener. With the defaults, tapping the second link's text calls
     * onSelect(StringIds.rent_reporting_second_link).
     */
    @EpoxyAttribute
    var linkActionResIds: List<Int> = listOf(StringIds.rent_reporting_first_link, StringIds.rent_reporting_second_link)

    @EpoxyAttribute
    var listener: SelectionListener? = null

    override fun bind(holder: RentReportingHolder) {
        val context = holder.title.context

        // Resolves resource ids against the context of the holder's views, so strings follow that
        // context's configuration.
        fun str(resId: Int): String = context.getString(resId)

        holder.icon.setImageResource(iconRes)
        // titleStyle is used as a string resource id for the title text.
        UiEventTracker.setTextResourceSafely(holder.title, titleStyle)
        holder.indicator.visibility = indicatorVisibility
        holder.moreLess.setImageResource(DrawableIds.ic_more_less)
        holder.header.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            listener?.onSelect(null)
        }

        UiEventTracker.setTextSafely(
            holder.rentReportingWeAreProcessingYourSubscription,
            context.buildStyledText(
                text = str(processingTextRes)
            )
        )

        // Reads listener at tap time, so a listener changed after bind is the one notified, and a
        // null listener means the tap does nothing.
        fun onCheckBackLinkClicked(resId: Int) {
            listener?.onSelect(resId)
        }

        // The movement method must be set, or the clickable spans in this TextView do not receive
        // taps.
        holder.rentReportingPleaseCheckBackLaterForBillingAndSubscription.movementMethod =
            LinkMovementMethod.getInstance()
        UiEventTracker.setTextSafely(
            holder.rentReportingPleaseCheckBackLaterForBillingAndSubscription,
            context.buildStyledText(
                text = str(checkBackTextRes),
                underlinedText = linkLabelResIds.map { str(it) },
                clickableText = linkActionResIds.map { resId ->
                    str(resId) to { onCheckBackLinkClicked(resId) }
                }
            )
        )

        // Gives the terms paragraph its own callback, which forwards the same resource id as the
        // check-back paragraph does.
        fun onReviewLinkClicked(resId: Int) {
            listener?.onSelect(resId)
        }

        holder.rentReportingReviewTermsOfService.movementMethod = LinkMovementMethod.getInstance()
        // This paragraph receives the same link label and link action lists as the check-back
        // paragraph.
        UiEventTracker.setTextSafely(
            holder.rentReportingReviewTermsOfService,
            context.buildStyledText(
                text = str(reviewTermsTextRes),
                underlinedText = linkLabelResIds.map { str(it) },
                clickableText = linkActionResIds.map { resId ->
                    str(resId) to { onReviewLinkClicked(resId) }
                }
            )
        )
    }

    override fun getDefaultLayout(): Int {
        return LayoutIds.item_rent_reporting3
    }

    class RentReportingHolder : BaseViewHolder() {
        val icon by bind<ImageView>(ViewIds.iv_icon)
        val title by bind<TextView>(ViewIds.tv_rent_reporting_title)
        val indicator by bind<View>(ViewIds.v_unviewd)
        val moreLess by bind<ImageView>(ViewIds.iv_more_less)
        val header by bind<View>(ViewIds.ll_header)
        val rentReportingWeAreProcessingYourSubscription by bind<TextView>(ViewIds.tv_processing)
        val rentReportingPleaseCheckBackLaterForBillingAndSubscription by bind<TextView>(ViewIds.tv_check_credit)
        val rentReportingReviewTermsOfService by bind<TextView>(ViewIds.tv_review)
    }
}
