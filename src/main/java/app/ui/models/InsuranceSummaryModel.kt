/*
 * Fills an insurance summary row from Epoxy attributes: a header icon, title and indicator, five
 * amount texts, a call-to-action text and two buttons. bind() sets the views on each call,
 * including the three click listeners, so a recycled holder shows the current model. All clicks go
 * to one ActionListener. The header passes null, the purchase button passes
 * ResourceIds.purchase_renters_insurance and the proof button passes
 * ResourceIds.view_proof_button_cta, so the listener tells them apart by that value. The model
 * keeps no expanded state, and the expand icon is set to the same drawable on every bind.
 */
package app.ui.models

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
import com.almedor.resident.R
import app.resources2.ResourceIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class InsuranceSummaryModel : EpoxyModelWithHolder<InsuranceSummaryModel.InsuranceSummaryHolder>() {

    /**
     * Single callback for all three clickable views; resId is null for the header and a string
     * resource id for each button.
     */
    interface ActionListener {
        fun onAction(resId: Int?)
    }

    @EpoxyAttribute
    @DrawableRes
    var iconRes: Int = DrawableIds.InFeaturedIconGlobalOutline

    @EpoxyAttribute
    @StringRes
    var titleRes: Int = ResourceIds.renters_insurance

    /**
     * A View visibility constant (VISIBLE, INVISIBLE or GONE) that is assigned to the indicator as
     * it stands; rentersInsurancePurchasePolicyButtonVisibility works the same way for the
     * purchase button.
     */
    @EpoxyAttribute
    var indicatorVisibility: Int = View.GONE

    /**
     * Shown as given, with no formatting here, so the "-" default is what appears until a caller
     * sets an amount. The four coverage amount strings below share this default.
     */
    @EpoxyAttribute
    var rentersInsuranceAmountPerMonth: String = "-"

    @EpoxyAttribute
    @StringRes
    var rentersInsurancePerMonth: Int = ResourceIds.per_month

    @EpoxyAttribute
    var rentersInsurancePersonalPropertyCoverageAmount: String = "-"

    @EpoxyAttribute
    var rentersInsuranceLiabilityCoverageAmount: String = "-"

    @EpoxyAttribute
    var rentersInsuranceGuestMedicalExpensesAmount: String = "-"

    @EpoxyAttribute
    var rentersInsuranceEmergencyLivingExpensesAmount: String = "-"

    @EpoxyAttribute
    @StringRes
    var rentersInsuranceCtaTextRes: Int = ResourceIds.important_info_regarding_your_proof_of_insurance

    @EpoxyAttribute
    var rentersInsurancePurchasePolicyButtonVisibility = View.GONE

    /**
     * When null, clicks still reach UiEventTracker.onViewClick but trigger nothing else.
     */
    @EpoxyAttribute
    var listener: ActionListener? = null

    override fun getDefaultLayout(): Int {
        return R.layout.item_insurance_summary
    }

    class InsuranceSummaryHolder : BaseViewHolder() {
        val icon: ImageView by bindView(IdRes.insurance_icon)
        val title: TextView by bindView(IdRes.insurance_title)
        val indicator: View by bindView(IdRes.insurance_indicator)
        val moreLess: ImageView by bindView(IdRes.insurance_more_less)
        val header: View by bindView(IdRes.insurance_header)

        val rentersInsuranceAmountPerMonth: TextView by bindView(IdRes.renters_insurance_amount_per_month)
        val personalPropertyCoverageAmount: TextView by bindView(IdRes.personal_property_coverage_amount)
        val liabilityCoverageAmount: TextView by bindView(IdRes.liability_coverage_amount)
        val guestMedicalExpensesAmount: TextView by bindView(IdRes.guest_medical_expenses_amount)
        val emergencyLivingExpensesAmount: TextView by bindView(IdRes.emergency_living_expenses_amount)
        val rentersInsuranceCtaText: TextView by bindView(IdRes.renters_insurance_cta_text)
        val purchasePolicyButton: Button by bindView(IdRes.purchase_policy_button)
        val provideProofButton: Button by bindView(IdRes.provide_proof_button)
    }

    override fun bind(holder: InsuranceSummaryHolder) {
        with(holder) {
            val context = title.context
            fun getStringResource(resId: Int): String {
                return context.getString(resId)
            }

            icon.setImageResource(iconRes)
            UiEventTracker.setTextResourceSafely(title, titleRes)
            indicator.visibility = indicatorVisibility
            moreLess.setImageResource(DrawableIds.InExpandOutline)
            // The null argument marks a header tap. Nothing in this model expands or collapses the
            // row, so what a header tap does is left to the listener.
            header.setOnClickListener {
                UiEventTracker.onViewClick(it)
                listener?.onAction(null)
            }
            // The whole amount is passed as its own attention and dateTime part, so all of it gets
            // that styling. Unlike the other amounts, this one also passes the resolved rentersInsurancePerMonth
            // text with size 24 in sizeParts.
            UiEventTracker.setTextSafely(
                rentersInsuranceAmountPerMonth,
                context.buildStyledText(
                    this@InsuranceSummaryModel.rentersInsuranceAmountPerMonth,
                    coloredText = listOf(this@InsuranceSummaryModel.rentersInsuranceAmountPerMonth),
                    scaledText = listOf(
                        Pair(
                            getStringResource(rentersInsurancePerMonth),
                            24
                        )
                    ),
                    boldedText = listOf(this@InsuranceSummaryModel.rentersInsuranceAmountPerMonth)
                )
            )

            // As with the per-month amount, the whole value is passed as both the colored and the
            // bolded part, so the full text gets both stylings, but no scaled part is given. With
            // the default "-", the single dash is what gets styled. These coverage attributes have
            // names distinct from the holder fields, so no qualification is needed.
            UiEventTracker.setTextSafely(
                personalPropertyCoverageAmount,
                context.buildStyledText(
                    rentersInsurancePersonalPropertyCoverageAmount,
                    coloredText = listOf(rentersInsurancePersonalPropertyCoverageAmount),
                    boldedText = listOf(rentersInsurancePersonalPropertyCoverageAmount)
                )
            )

            UiEventTracker.setTextSafely(
                liabilityCoverageAmount,
                context.buildStyledText(
                    rentersInsuranceLiabilityCoverageAmount,
                    coloredText = listOf(rentersInsuranceLiabilityCoverageAmount),
                    boldedText = listOf(rentersInsuranceLiabilityCoverageAmount)
                )
            )

            UiEventTracker.setTextSafely(
                guestMedicalExpensesAmount,
                context.buildStyledText(
                    rentersInsuranceGuestMedicalExpensesAmount,
                    coloredText = listOf(rentersInsuranceGuestMedicalExpensesAmount),
                    boldedText = listOf(rentersInsuranceGuestMedicalExpensesAmount)
                )
            )

            UiEventTracker.setTextSafely(
                emergencyLivingExpensesAmount,
                context.buildStyledText(
                    rentersInsuranceEmergencyLivingExpensesAmount,
                    coloredText = listOf(rentersInsuranceEmergencyLivingExpensesAmount),
                    boldedText = listOf(rentersInsuranceEmergencyLivingExpensesAmount)
                )
            )
            // Set from a resource id, unlike the amount fields, which are plain strings.
            UiEventTracker.setTextResourceSafely(rentersInsuranceCtaText, rentersInsuranceCtaTextRes)
            purchasePolicyButton.setOnClickListener {
                UiEventTracker.onViewClick(it)
                listener?.onAction(ResourceIds.purchase_renters_insurance)
            }
            // Only the purchase button's visibility comes from an attribute; bind() never sets
            // provideProofButton's visibility.
            purchasePolicyButton.visibility = rentersInsurancePurchasePolicyButtonVisibility
            provideProofButton.setOnClickListener {
                UiEventTracker.onViewClick(it)
                listener?.onAction(ResourceIds.view_proof_button_cta)
            }
        }
    }
}
