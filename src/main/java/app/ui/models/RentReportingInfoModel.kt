/*
 * Builds a rent reporting notice as an Epoxy item: a header with an icon, title, indicator and
 * more/less image, followed by three text blocks, two of which carry links. The header tap and
 * every link tap go to one optional SelectionListener. The header sends null, and a link sends the
 * string resource id behind its text. All text comes from string resource ids held in attributes
 * and is resolved against the holder's context on every bind.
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
abstract class RentReportingInfoModel : EpoxyModelWithHolder<RentReportingInfoModel.RentReportingInfoHolder>() {

    @EpoxyAttribute
    var iconRes: Int = DrawableIds.ic_rent_reporting

    @EpoxyAttribute
    var titleRes: Int = ResourceIds.resourceId2132018384

    @EpoxyAttribute
    var indicatorVisibility: Int = View.GONE

    @EpoxyAttribute
    var unavailableTextRes: Int = ResourceIds.resourceId2132018405

    @EpoxyAttribute
    var checkBackTextRes: Int = ResourceIds.resourceId2132018427

    @EpoxyAttribute
    var reviewTermsTextRes: Int = ResourceIds.resourceId2132018433

    /**
     * Each id is resolved to a string and passed as text to underline in both link-bearing blocks.
     */
    @EpoxyAttribute
    var linkLabelResIds: List<Int> = listOf(
        ResourceIds.resourceId2132018413,
        ResourceIds.resourceId2132018441,
    )

    /**
     * Each id becomes a tappable phrase: its resolved string is paired with an action that hands
     * the same id to the SelectionListener, so tapping the text of id X reports X.
     */
    @EpoxyAttribute
    var linkValueIds: List<Int> = listOf(
        ResourceIds.resourceId2132018413,
        ResourceIds.resourceId2132018441,
    )

    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var selectionListener: SelectionListener? = null

    override fun bind(holder: RentReportingInfoHolder) {
        val context = holder.title.context

        // Resolves a string resource against the holder's context; an id with no matching resource
        // makes getString throw.
        fun str(resource: Int) = context.getString(resource)

        holder.icon.setImageResource(iconRes)
        UiEventTracker.setTextResourceSafely(holder.title, titleRes)
        holder.indicator.visibility = indicatorVisibility

        holder.moreLess.setImageResource(DrawableIds.ic_more_less)
        // A header tap sends null to the listener, which keeps it apart from any link id.
        holder.header.setOnClickListener {
            onClearClicked(this, it)
        }

        UiEventTracker.setTextSafely(
            holder.rentReportingIsCurrentlyUnavailable,
            context.buildStyledText(str(unavailableTextRes))
        )

        // Set so that clickable spans in the styled text respond to taps; without a link movement
        // method they would not react.
        holder.rentReportingPleaseCheckBackLaterToSignUpOrManage.movementMethod = LinkMovementMethod.getInstance()
        UiEventTracker.setTextSafely(
            holder.rentReportingPleaseCheckBackLaterToSignUpOrManage,
            context.buildStyledText(
                text = str(checkBackTextRes),
                underlinedText = linkLabelResIds.map { str(it) },
                clickableText = linkValueIds.map { linkValue ->
                    str(linkValue) to { onLinkOneSelected(this, linkValue) }
                }
            )
        )

        holder.rentReportingReviewTermsOfService.movementMethod = LinkMovementMethod.getInstance()
        UiEventTracker.setTextSafely(
            holder.rentReportingReviewTermsOfService,
            context.buildStyledText(
                text = str(reviewTermsTextRes),
                underlinedText = linkLabelResIds.map { str(it) },
                clickableText = linkValueIds.map { linkValue ->
                    str(linkValue) to { onLinkTwoSelected(this, linkValue) }
                }
            )
        )
    }

    override fun getDefaultLayout(): Int = StringIds.item_rent_reporting_info

    class RentReportingInfoHolder : BaseViewHolder() {
        val icon by bind<ImageView>(IdRes.rent_reporting_icon)
        val title by bind<TextView>(IdRes.rent_reporting_title)
        val indicator by bind<View>(IdRes.rent_reporting_indicator)
        val moreLess by bind<ImageView>(IdRes.rent_reporting_more_less)
        val header by bind<View>(IdRes.rent_reporting_header)
        val rentReportingIsCurrentlyUnavailable by bind<TextView>(IdRes.rent_reporting_is_currently_unavailable)
        val rentReportingPleaseCheckBackLaterToSignUpOrManage by bind<TextView>(IdRes.rent_reporting_please_check_back_later_to_sign_up_or_manage)
        val rentReportingReviewTermsOfService by bind<TextView>(IdRes.rent_reporting_review_terms_of_service)
    }

    /**
     * Receives null for a header tap, or the string resource id of a tapped link.
     */
    interface SelectionListener {
        fun onSelected(textRes: Int?)
    }
}

private fun onClearClicked(
    model: RentReportingInfoModel,
    view: android.view.View
) {
    UiEventTracker.onViewClick(view)
    // Nothing happens when no listener is set, but the click is still reported to UiEventTracker.
    model.selectionListener?.onSelected(null)
}

private fun onLinkOneSelected(
    model: RentReportingInfoModel,
    it: Int
) {
    // Unlike the header handler, link taps are not reported to UiEventTracker.
    model.selectionListener?.onSelected(it)
}

private fun onLinkTwoSelected(
    model: RentReportingInfoModel,
    it: Int
) {
    model.selectionListener?.onSelected(it)
}
