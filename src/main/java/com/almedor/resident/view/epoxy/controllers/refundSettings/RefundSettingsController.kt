/*
 * Builds the refund settings list each time the controller receives a RefundSettingsViewModel.
 * With no settings, nothing is built. With refunds configured, an instructions row comes first,
 * then either one direct-deposit row (add, edit, set or current form, in that order of precedence)
 * or one check row. After that, exactly one forwarding-address row follows: the saved address, the
 * add form, the edit form or an add button. Every row gets the shared listener, and the context
 * and feature flag manager come from Koin.
 */
package com.almedor.resident.view.epoxy.controllers.refundSettings

import android.content.Context
import android.view.View
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.core.FeatureFlagManager2 as FeatureFlagManager
import app.resources2.ResourceIds
import app.ui.models.RefundSettingsAddDirectDepositFormView as AddDirectDepositRefundSettingViewModel_
import app.ui.models.AddForwardingAddressFormModel as AddForwardingAddressFormModel_
import models.AddForwardingAddressModel_
import models.CurrentDirectDepositRefundSettingViewModel_
import app.ui.models.RefundSettingsEditDirectDepositFormViewModel as EditDirectDepositRefundSettingViewModel_
import app.ui.models.EditForwardingAddressFormModel as EditForwardingAddressFormModel_
import app.ui.models.ForwardingAddressViewModel as ForwardingAddressViewModel_
import app.ui.models.ListBackgroundTextViewModel as ListBackgroundTextViewModel_
import app.ui.models.RefundSettingsDefaultView as RefundSettingsDefaultViewModel_
import app.ui.models.RefundSettingsSetDefaultViewModel as RefundSettingsSetDefaultViewModel_
import app.ui.models.RefundSettingsSetDirectDepositViewModel as SetDirectDepositRefundSettingViewModel_
import app.form.listener.ResidentScreenView
import app.lease.FeatureFlag
import app.display.formatAddressBlock
import app.display.isCheckRefundAllowed
import app.di3.isFlagEnabled
import refund.settings.RefundSettingsViewModel

/**
 * Reaches Koin through KoinComponent because the fragment constructs it directly.
 */
class RefundSettingsController : BaseRefundSettingsController(), KoinComponent {

    /**
     * Read at the start of every build, so it must be assigned before the first setData, or the
     * build throws.
     */
    override lateinit var listener: ResidentScreenView

    /**
     * Used only to resolve string resources for the rows.
     */
    private val mContext: Context by inject()

    private val mFeatureFlagManager: FeatureFlagManager by inject()

    override fun buildModels(viewModel: RefundSettingsViewModel) {
        // Copied to locals once per build, so every row of one build sees the same listener and
        // services.
        val context = mContext
        val listener = this.listener
        val featureFlagManager = mFeatureFlagManager

        // The early return leaves the list empty, with no instructions or forwarding-address row.
        if (viewModel.hasNoRefundSettings()) return

        // Only a configured refund gets the instructions and a payment-method row; the
        // forwarding-address part below runs either way.
        if (viewModel.isRefundConfigured()) {

            ListBackgroundTextViewModel_().id(REFUND_SETTINGS_INSTRUCTIONS)
                .content(context.getString(ResourceIds.refundSettingsInstructions))
                .also { add(it) }

            // Direct deposit picks one of four rows; any other method falls through to the check
            // rows.
            if (viewModel.isDirectDepositPaymentMethod()) {
                // Read once and used by both the add and the edit forms, for the payment-method
                // visibility and the account-holder fields.
                val hasAdditionalPaymentAccountFields = featureFlagManager.isFlagEnabled(FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)

                // The selections are checked in the order add, edit, set, so if several report
                // true the first wins; with none selected, the current setting is shown.
                if (viewModel.isAddBankAccountSelected()) {
                    AddDirectDepositRefundSettingViewModel_().id(ADD_DIRECT_DEPOSIT_REFUND_SETTING_VIEW_ID)
                        .listener(listener)
                        .iconRes(viewModel.getPaymentMethodVisibility(hasAdditionalPaymentAccountFields))
                        .buttonText(viewModel.paymentMethod?.text.orEmpty())
                        .also {
                            // Account holder details are only shown with the extra fields flag and a visible bank-on-file option
                            if (hasAdditionalPaymentAccountFields && viewModel.getUseBankOnFileVisibility() == View.VISIBLE) {
                                it.descriptionRes(View.VISIBLE)
                                    .label(viewModel.getBankAccountHolderAddress())
                                    .url(viewModel.getBankAccountHolderDateOfBirth())
                            } else {
                                it.descriptionRes(View.GONE).secondaryIconRes(View.GONE)
                            }
                        }
                        .titleRes(viewModel.getUseBankOnFileVisibility())
                        .marginTop(viewModel.getBankAccountRoutingNumberVisibility())
                        .actionRes(viewModel.getBankAccountTransitNumberVisibility())
                        .subtitleRes(viewModel.getBankAccountInstitutionNumberVisibility())
                        .extras(viewModel.getBankAccountFieldErrors())
                        .visible(viewModel.isBankAccountSaveAllowed())
                        .also { add(it) }
                } else if (viewModel.isEditBankAccountSelected()) {
                    EditDirectDepositRefundSettingViewModel_().id(EDIT_DIRECT_DEPOSIT_REFUND_SETTING_VIEW_ID)
                        .listener(listener)
                        .iconRes(viewModel.getPaymentMethodVisibility(hasAdditionalPaymentAccountFields))
                        .buttonText(viewModel.paymentMethod?.text.orEmpty())
                        .also {
                            if (hasAdditionalPaymentAccountFields && viewModel.getUseBankOnFileVisibility() == View.VISIBLE) {
                                // Unlike the add form, the edit form also sets secondaryIconRes to
                                // VISIBLE when the holder fields show.
                                it.descriptionRes(View.VISIBLE).secondaryIconRes(View.VISIBLE)
                                    .label(viewModel.getBankAccountHolderAddress())
                                    .url(viewModel.getBankAccountHolderDateOfBirth())
                            } else {
                                it.descriptionRes(View.GONE).secondaryIconRes(View.GONE)
                            }
                        }
                        .titleRes(viewModel.getUseBankOnFileVisibility())
                        .marginTop(viewModel.getBankAccountRoutingNumberVisibility())
                        .actionRes(viewModel.getBankAccountTransitNumberVisibility())
                        .subtitleRes(viewModel.getBankAccountInstitutionNumberVisibility())
                        .extras(viewModel.getBankAccountFieldErrors())
                        .visible(viewModel.isBankAccountSaveAllowed())
                        .also { add(it) }
                } else if (viewModel.isSetBankAccountSelected()) {
                    // The set and current rows take the same three values from
                    // getRefundPaymentMethod and its visibility; the bank name is empty when there
                    // is no method.
                    SetDirectDepositRefundSettingViewModel_().id(SET_DIRECT_DEPOSIT_REFUND_SETTING_VIEW_ID)
                        .listener(listener)
                        .bankAccountVisibility(viewModel.getRefundPaymentMethodVisibility())
                        .bankAccountName(viewModel.getRefundPaymentMethod()?.text.orEmpty())
                        .changeBankAccountVisibility(viewModel.getRefundPaymentMethodVisibility())
                        .also { add(it) }
                } else {
                    CurrentDirectDepositRefundSettingViewModel_().id(CURRENT_DIRECT_DEPOSIT_REFUND_SETTING_VIEW_ID)
                        .listener(listener)
                        .bankAccountVisibility(viewModel.getRefundPaymentMethodVisibility())
                        .bankAccountName(viewModel.getRefundPaymentMethod()?.text.orEmpty())
                        .changeBankAccountVisibility(viewModel.getRefundPaymentMethodVisibility())
                        .also { add(it) }
                }
            } else {
                // Both check rows share CURRENT_CHECK_REFUND_SETTING_VIEW_ID; only one is built
                // per pass, so the id stays unique.
                if (viewModel.isSetCheckSelected()) {
                    RefundSettingsSetDefaultViewModel_().id(CURRENT_CHECK_REFUND_SETTING_VIEW_ID)
                        .listener(listener)
                        .also { add(it) }
                } else {
                    RefundSettingsDefaultViewModel_().id(CURRENT_CHECK_REFUND_SETTING_VIEW_ID)
                        .listener(listener)
                        .also { add(it) }
                }
            }
        }

        // May be null, and then no saved-address row can show: the chain below falls to the add
        // form, the edit form or the add button.
        val refundSettings = viewModel.getRefundSettings()

        // The saved address shows only while neither form is open.
        // getIsForwardingAddressVerified() must be exactly false for the delete icon and the
        // checkbox; null hides both, as true does. The checkbox also needs
        // isVerifyForwardAddressSelected().
        if (refundSettings?.getForwardingAddress() != null && !viewModel.isAddForwardingAddressSelected() && !viewModel.isEditForwardingAddressSelected()) {
            ForwardingAddressViewModel_().id(ADD_FORWARDING_ADDRESS_VIEW_ID)
                .listener(listener)
                .showDeleteIcon(refundSettings.getIsForwardingAddressVerified() == false)
                .isCheckRefundAllowed(refundSettings.isCheckRefundAllowed)
                .isCheckboxVisible(refundSettings.getIsForwardingAddressVerified() == false
                        && viewModel.isVerifyForwardAddressSelected())
                .content(refundSettings.getForwardingAddress()?.formatAddressBlock().orEmpty())
                .also { add(it) }
        } else if (viewModel.isAddForwardingAddressSelected()) {
            // zipCode and street take the strings for the resource ids that getStateVisibility and
            // getCountryVisibility return. The form starts from the forwarding address held in
            // modifyRefundSettingsDTO. onAddressChanged passes its argument's toString() to
            // showError, so a null arrives as the text "null".
            AddForwardingAddressFormModel_().id(ADD_FORWARDING_ADDRESS_FORM_VIEW_ID)
                .listener(listener)
                .zipCode(context.getString(viewModel.getStateVisibility()))
                .street(context.getString(viewModel.getCountryVisibility()))
                .country(viewModel.selectedCountry)
                .state(viewModel.selectedState)
                .suggestions(viewModel.countries)
                .options(viewModel.states)
                .address(viewModel.modifyRefundSettingsDTO.forwardingAddress)
                .hintRes(viewModel.getCountryCodeVisibility())
                .onAddressChanged { errorText: Any? -> listener.showError(errorText.toString()) }
                .titleRes(viewModel.autoFillSuggestionsVisibility)
                .validationErrors(viewModel.placesSuggestions)
                .also { add(it) }
        } else if (viewModel.isEditForwardingAddressSelected()) {
            // Takes every input of the add form, plus the current address as content and the
            // saved-address row's rule for the delete icon.
            EditForwardingAddressFormModel_().id(EDIT_FORWARDING_ADDRESS_FORM_VIEW_ID)
                .listener(listener)
                .content(refundSettings?.getForwardingAddress()?.formatAddressBlock().orEmpty())
                .zipCode(context.getString(viewModel.getStateVisibility()))
                .street(context.getString(viewModel.getCountryVisibility()))
                .country(viewModel.selectedCountry)
                .state(viewModel.selectedState)
                .suggestions(viewModel.countries)
                .options(viewModel.states)
                .address(viewModel.modifyRefundSettingsDTO.forwardingAddress)
                .hintRes(viewModel.getCountryCodeVisibility())
                .onAddressChanged { errorText: Any? -> listener.showError(errorText.toString()) }
                .titleRes(viewModel.autoFillSuggestionsVisibility)
                .validationErrors(viewModel.placesSuggestions)
                .showDeleteIcon(refundSettings?.getIsForwardingAddressVerified() == false)
                .also { add(it) }
        } else {
            // Reached when no forwarding address is stored and no form is open. It shares
            // ADD_FORWARDING_ADDRESS_VIEW_ID with the saved-address row, which is never built in
            // the same pass. A tap calls the listener's showSuccess().
            AddForwardingAddressModel_().id(ADD_FORWARDING_ADDRESS_VIEW_ID)
                .onClick { listener.showSuccess() }
                .also { add(it) }
        }

    }

}
