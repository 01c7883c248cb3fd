package com.almedor.resident.fragment.payments

/**
 * Hands a payment screen's result on to the screen that asked for it. NewCreditCardPaymentMethodFragment
 * asks Koin for one (lazily) but calls nothing on it, so it has no members yet and no definition.
 */
interface ResultNavigator
