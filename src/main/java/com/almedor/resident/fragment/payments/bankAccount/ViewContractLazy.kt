/*
 * Function object that builds the view model when invoked. It asks ViewModelLazyFactory for a
 * ViewContractExtended.Base scoped to the fragment, passing the qualifier and the store, factory
 * and extras producers through unchanged.
 */
package com.almedor.resident.fragment.payments.bankAccount

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.bankaccount.ViewContractExtended
import qualifier.ViewModelQualifier
import viewmodelext.ViewModelLazyFactory

/**
 * Resolves the bank account view model for the given fragment.
 */
class ViewContractLazy(private val fragment: Fragment,
                       private val qualifier: ViewModelQualifier?,
                       private val storeProducer: Function0<*>?,
                       private val factoryProducer: Function0<*>?,
                       private val extrasProducer: Function0<*>?)
    : () -> ViewModel {
    override fun invoke(): ViewModel = ViewModelLazyFactory.create(fragment, qualifier, storeProducer, factoryProducer,
        ViewContractExtended.Base::class, extrasProducer)
}
