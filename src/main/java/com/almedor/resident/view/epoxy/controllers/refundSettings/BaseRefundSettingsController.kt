/*
 * Declares the kind of Epoxy controller the refund settings screen holds. It builds from a
 * RefundSettingsViewModel, lets the screen set the listener its rows report to, and fixes the row
 * ids that subclasses use.
 */
package com.almedor.resident.view.epoxy.controllers.refundSettings

import com.airbnb.epoxy.TypedEpoxyController
import app.form.listener.ResidentScreenView
import refund.settings.RefundSettingsViewModel

abstract class BaseRefundSettingsController : TypedEpoxyController<RefundSettingsViewModel>() {
    /**
     * Assigned by the screen before its first setData.
     */
    abstract var listener: ResidentScreenView

    /**
     * Protected, so only subclasses use these ids; Epoxy needs each id unique within one build.
     */
    protected companion object {
        const val EDIT_DIRECT_DEPOSIT_REFUND_SETTING_VIEW_ID = "edit_direct_deposit_refund_setting"
        const val CURRENT_DIRECT_DEPOSIT_REFUND_SETTING_VIEW_ID = "current_direct_deposit_refund_setting"
        const val SET_DIRECT_DEPOSIT_REFUND_SETTING_VIEW_ID = "set_direct_deposit_refund_setting"
        const val CURRENT_CHECK_REFUND_SETTING_VIEW_ID = "current_check_refund_setting"
        const val REFUND_SETTINGS_INSTRUCTIONS = "refund_settings_instructions"
        const val ADD_FORWARDING_ADDRESS_VIEW_ID = "add_forwarding_address"
        const val ADD_FORWARDING_ADDRESS_FORM_VIEW_ID = "add_forwarding_address_form"
        const val EDIT_FORWARDING_ADDRESS_FORM_VIEW_ID = "edit_forwarding_address_form"
        const val ADD_DIRECT_DEPOSIT_REFUND_SETTING_VIEW_ID = "add_direct_deposit_refund_setting"
    }
}
