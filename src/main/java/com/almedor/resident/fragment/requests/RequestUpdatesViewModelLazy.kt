/*
 * Resolves a Koin view model of type TaskUpdateView.TaskUpdateViewBase for the given fragment each
 * time the object is invoked, using the optional qualifier, owner and parameters.
 */
package com.almedor.resident.fragment.requests

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import app.taskedit.TaskUpdateView
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class RequestUpdatesViewModelLazy(
        private val fragment: Fragment,
        private val qualifier: Qualifier?,
        private val stateProducer: (() -> Any?)?,
        private val ownerProducer: (() -> Any?)?,
        private val parametersProducer: (() -> Any?)?
) : Lambda<ViewModel>(0), Function0<ViewModel> {

    /**
     * A null ownerProducer falls back to the fragment as both store owner and state owner; the
     * casts are unchecked, so a producer returning another type fails only when Koin calls it.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(): ViewModel = fragment.getViewModel<TaskUpdateView.TaskUpdateViewBase>(qualifier, (ownerProducer ?: { ViewModelOwner.from(fragment, fragment) }) as () -> ViewModelOwner, parametersProducer as (() -> ParametersHolder)?)
}
