/*
 * Renders a card with an icon, a title, an indicator, a carrier value, effective and expiration
 * dates, and a footer link. Epoxy calls bind, which delegates to the open bindHolder. bindHolder
 * fills the header from resource fields, fills two label groups through view bindings created on
 * holder sub-views, and builds the footer text from string resources. Header and footer clicks
 * report the view to UiEventTracker and then notify selectionListener: the header passes null and
 * the footer passes defaultOption.
 */
package app.ui.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.almedor.resident.R
import app.epoxy.BaseViewHolder
import app.epoxy.buildStyledText
import app.util3.UiEventTracker
import app.ui.binding.DualValueBinding
import app.ui.binding.TwoLabelsBinding
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class ExpandableCardModel : EpoxyModelWithHolder<ExpandableCardModel.ExpandableCardHolder>() {
    var selectionListener: SelectionListener? = null
    var iconRes = R.drawable.ic_expandable_card
    var titleRes = R.string.expandable_card_title
    var indicatorVisibility = View.GONE
    /**
     * A dash is shown in each field until a real value is assigned.
     */
    var carrierValue = "-"
    var effectiveDate = "-"
    var expirationDate = "-"
    /**
     * Both defaultOption and options have private setters, so options stays a one-item list
     * holding defaultOption's resource ID.
     */
    var defaultOption = R.string.view_more
        private set
    var options = listOf(defaultOption)
        private set

    override fun getDefaultLayout() = R.layout.expandable_card_with_endorsements

    class ExpandableCardHolder : BaseViewHolder() {
        val icon: ImageView by bindView(R.id.v_util_ds_expandable_pt_ew_card_icon)
        val title: TextView by bindView(R.id.v_util_ds_expandable_pt_ew_card_header_title)
        val indicator: View by bindView(R.id.v_util_ds_expandable_pt_ew_card_header_indicator)
        val moreLess: ImageView by bindView(R.id.v_util_ds_expandable_pt_ew_card_header_indicator_icon)
        val header: View by bindView(R.id.v_util_ds_expandable_pt_ew_card_header)
        val carrier: View by bindView(R.id.v_util_ds_expandable_pt_ew_card_carrier)
        val effectiveDateExpirationDate: View by bindView(R.id.v_util_ds_expandable_pt_ew_card_effective_date)
        val viewMore: TextView by bindView(R.id.app_ds_expandable_card_with_endorsements_footer)
    }

    open fun bindHolder(holder: ExpandableCardHolder) {
        val context = holder.title.context
        // Turns string resource IDs into text through the title's context; it is used for
        // defaultOption and for each entry in options.
        val resolver = { value: Int -> context.getString(value) }

        holder.icon.setImageResource(iconRes)
        holder.title.setTextResourceSafely(titleRes)
        holder.indicator.visibility = indicatorVisibility
        holder.moreLess.setImageResource(R.drawable.ic_more_less)

        holder.header.onViewClick(::onClearClicked)
        // A new TwoLabelsBinding is made on every bind, so the carrier view must contain that
        // layout's views or the bind call throws.
        holder.carrier.bindPreAuthTwoLabels { title, body ->
            title.setTextResourceSafely(R.string.carrier_label)
            body.setTextSafely(carrierValue)
        }
        // The first lambda argument is the container view itself, which this binder ignores.
        holder.effectiveDateExpirationDate.bindPreAuthDualValues { _, title, body, subTitle, subBody ->
            title.setTextResourceSafely(R.string.effective_date_label)
            body.setTextSafely(effectiveDate)
            subTitle.setTextResourceSafely(R.string.expiration_date_label)
            subBody.setTextSafely(expirationDate)
        }
        // The resolved defaultOption is the full text and every resolved option is passed as
        // underlinedText; with the one-item options list, the whole footer text is that underlined
        // string.
        holder.viewMore.setTextSafely(
            context.buildStyledText(
                resolver(defaultOption),
                underlinedText = options.map(resolver),
            )
        )
        holder.viewMore.onViewClick(::onSelectionClicked)
    }

    override fun bind(holder: ExpandableCardHolder) {
        bindHolder(holder)
    }

    /**
     * A null selection means the header was tapped; otherwise it is the string resource ID of the
     * chosen footer option.
     */
    interface SelectionListener {
        fun onSelected(selected: Int?)
    }

    /**
     * The view parameter is unused but lets this method be passed as a (View) -> Unit reference.
     */
    private fun onClearClicked(view: View) {
        selectionListener?.onSelected(null)
    }

    private fun onSelectionClicked(view: View) {
        selectionListener?.onSelected(defaultOption)
    }

    private fun View.bindPreAuthTwoLabels(binder: (primary: TextView, secondary: TextView) -> Unit) {
        val binding = TwoLabelsBinding.bind(this)
        binder(binding.tUtilTwoLabelsPrimaryTitle, binding.tUtilTwoLabelsSecondaryText)
    }

    private fun View.bindPreAuthDualValues(binder: (view: View, firstTitle: TextView, firstBody: TextView, secondTitle: TextView, secondBody: TextView) -> Unit) {
        val binding = DualValueBinding.bind(this)
        binder(
            this,
            binding.tUtilDualValueFirstValueTitle,
            binding.tUtilDualValueFirstValueBody,
            binding.tUtilDualValueSecondValueTitle,
            binding.tUtilDualValueSecondValueBody,
        )
    }

    /**
     * A null action still leaves a listener that reports the click to UiEventTracker.
     */
    private fun View.onViewClick(action: ((view: View) -> Unit)?) {
        setOnClickListener {
            UiEventTracker.onViewClick(it)
            action?.invoke(it)
        }
    }

    private fun TextView.setTextSafely(value: CharSequence?) {
        UiEventTracker.setTextSafely(this, value)
    }

    private fun TextView.setTextResourceSafely(@StringRes id: Int) {
        UiEventTracker.setTextResourceSafely(this, id)
    }
}
