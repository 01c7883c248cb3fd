package com.almedor.resident.view.epoxy.controllers.zensaNia

import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.ZensaNiaDTO
import app.payment3.PaymentMethodsSource.PaymentMethodItem
import refund.settings.ZensaNiaViewModel

/*
 * The getter forms in which ZensaNiaController reads the refund settings state (ZensaNiaViewModel)
 * and the settings themselves (ZensaNiaDTO).
 */

internal fun ZensaNiaViewModel.isAddBankAccountSelected(): Boolean = isAddBankAccountSelected

internal fun ZensaNiaViewModel.isEditBankAccountSelected(): Boolean = isEditBankAccountSelected

internal fun ZensaNiaViewModel.isSetBankAccountSelected(): Boolean = isSetBankAccountSelected

internal fun ZensaNiaViewModel.isSetCheckSelected(): Boolean = isSetCheckSelected

internal fun ZensaNiaViewModel.isAddForwardingAddressSelected(): Boolean = isAddForwardingAddressSelected

internal fun ZensaNiaViewModel.isEditForwardingAddressSelected(): Boolean = isEditForwardingAddressSelected

internal fun ZensaNiaViewModel.isVerifyForwardAddressSelected(): Boolean = isVerifyForwardAddressSelected

internal fun ZensaNiaViewModel.getRefundPaymentMethod(): PaymentMethodItem? = refundPaymentMethod

internal fun ZensaNiaViewModel.getZensaNia(): ZensaNiaDTO? = zensaNia

internal fun ZensaNiaDTO.getForwardingAddress(): AddressDTO? = forwardingAddress

internal fun ZensaNiaDTO.getIsForwardingAddressVerified(): Boolean? = isForwardingAddressVerified

internal fun ZensaNiaViewModel.getBankAccountHolderAddress(): String = bankAccountHolderAddress

internal fun ZensaNiaViewModel.getBankAccountHolderDateOfBirth(): String = bankAccountHolderDateOfBirth

internal fun ZensaNiaViewModel.getBankAccountRoutingNumberVisibility(): Int = bankAccountRoutingNumberVisibility

internal fun ZensaNiaViewModel.getBankAccountTransitNumberVisibility(): Int = bankAccountTransitNumberVisibility

internal fun ZensaNiaViewModel.getBankAccountInstitutionNumberVisibility(): Int = bankAccountInstitutionNumberVisibility

internal fun ZensaNiaViewModel.getBankAccountFieldErrors(): Map<String, String> = bankAccountFieldErrors
