package com.almedor.resident.fragment.userProfile

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import app.home.EditUserProfile.EditUserProfileViewModel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * Resolves the edit profile view model for the given fragment.
 */
class EditUserProfileViewModelInitializer(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val ownerProducer: (() -> ViewModelOwner)?,
    private val extras: Function0<*>?
) : Function0<ViewModel> {
    /**
     * Every argument is passed on unchanged (no owner: the fragment; Koin 3.1 takes no extras);
     * only the view model class is fixed here, so this initializer always resolves
     * EditUserProfileViewModel.
     */
    override fun invoke(): ViewModel {
        return fragment.getViewModel<EditUserProfileViewModel>(this.qualifier, this.ownerProducer ?: { ViewModelOwner.from(fragment, fragment) }, this.parameters)
    }
}
