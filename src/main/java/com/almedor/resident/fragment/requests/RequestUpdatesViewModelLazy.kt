package com.almedor.resident.fragment.requests

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.di.ViewModelLazyFactory
import app.qualifier.Qualifier
import app.taskedit.TaskUpdateView
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Each invoke asks ViewModelLazyFactory again for a TaskUpdateView.Base tied to fragment, passing
 * qualifier and producers through exactly as given.
 */
class RequestUpdatesViewModelLazy(
        private val fragment: Fragment,
        private val qualifier: Qualifier?,
        private val stateProducer: (() -> Any?)?,
        private val ownerProducer: (() -> Any?)?,
        private val parametersProducer: (() -> Any?)?
) : Lambda<ViewModel>(0), Function0<ViewModel> {

    override operator fun invoke(): ViewModel = ViewModelLazyFactory.getViewModel(fragment, qualifier, stateProducer, ownerProducer, TaskUpdateView.Base::class, parametersProducer)
}
