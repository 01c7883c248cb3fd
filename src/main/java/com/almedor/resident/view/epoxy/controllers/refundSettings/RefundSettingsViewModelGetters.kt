/*
 * Each function returns one property of its receiver as it stands, with no default, copy or
 * conversion, so a null from the state reaches RefundSettingsController unchanged and the
 * controller applies every fallback itself.
 */
package com.almedor.resident.view.epoxy.controllers.refundSettings

import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.RefundSettingsDTO
import app.payment3.PaymentMethodsSource.PaymentMethodItem
import refund.settings.RefundSettingsViewModel

/*
 * The getter forms in which RefundSettingsController reads the refund settings state (RefundSettingsViewModel)
 * and the settings themselves (RefundSettingsDTO).
 */

internal fun RefundSettingsViewModel.isAddBankAccountSelected(): Boolean = isAddBankAccountSelected

/**
 * The controller checks this only when the add flag is false, so add wins if both are set.
 */
internal fun RefundSettingsViewModel.isEditBankAccountSelected(): Boolean = isEditBankAccountSelected

/**
 * With add, edit and set all false, the controller builds the current bank account model.
 */
internal fun RefundSettingsViewModel.isSetBankAccountSelected(): Boolean = isSetBankAccountSelected

/**
 * Chooses between the two check models, which share one id.
 */
internal fun RefundSettingsViewModel.isSetCheckSelected(): Boolean = isSetCheckSelected

internal fun RefundSettingsViewModel.isAddForwardingAddressSelected(): Boolean = isAddForwardingAddressSelected

/**
 * Either forwarding flag being true hides the saved address; the controller tests add before edit.
 */
internal fun RefundSettingsViewModel.isEditForwardingAddressSelected(): Boolean = isEditForwardingAddressSelected

/**
 * Only takes effect together with getIsForwardingAddressVerified() == false.
 */
internal fun RefundSettingsViewModel.isVerifyForwardAddressSelected(): Boolean = isVerifyForwardAddressSelected

/**
 * A null reaches the view as an empty account name through ?.text.orEmpty().
 */
internal fun RefundSettingsViewModel.getRefundPaymentMethod(): PaymentMethodItem? = refundPaymentMethod

internal fun RefundSettingsViewModel.getRefundSettings(): RefundSettingsDTO? = refundSettings

internal fun RefundSettingsDTO.getForwardingAddress(): AddressDTO? = forwardingAddress

/**
 * The controller compares this with false, so null acts like true: no delete icon and no checkbox.
 */
internal fun RefundSettingsDTO.getIsForwardingAddressVerified(): Boolean? = isForwardingAddressVerified

/**
 * Read only when the extra fields flag is on and bank-on-file is visible.
 */
internal fun RefundSettingsViewModel.getBankAccountHolderAddress(): String = bankAccountHolderAddress

internal fun RefundSettingsViewModel.getBankAccountHolderDateOfBirth(): String = bankAccountHolderDateOfBirth

internal fun RefundSettingsViewModel.getBankAccountRoutingNumberVisibility(): Int = bankAccountRoutingNumberVisibility

internal fun RefundSettingsViewModel.getBankAccountTransitNumberVisibility(): Int = bankAccountTransitNumberVisibility

internal fun RefundSettingsViewModel.getBankAccountInstitutionNumberVisibility(): Int = bankAccountInstitutionNumberVisibility

internal fun RefundSettingsViewModel.getBankAccountFieldErrors(): Map<String, String> = bankAccountFieldErrors
