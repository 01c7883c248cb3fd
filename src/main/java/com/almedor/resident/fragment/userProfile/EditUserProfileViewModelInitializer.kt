package com.almedor.resident.fragment.userProfile

import Hf.a_2

import app.home.EditUserProfileViewModel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import uf.b_2

/**
 * Resolves the edit profile view model for the given fragment.
 */
class EditUserProfileViewModelInitializer(
    private val fragment: Fragment,
    private val qualifier: a_2?,
    private val parameters: Function0<*>?,
    private val ownerProducer: Function0<*>?,
    private val extras: Function0<*>?
) : Function0<ViewModel> {
    /**
     * Every argument is passed on unchanged; only the view model class is fixed here, so this
     * initializer always resolves EditUserProfileViewModel.
     */
    override fun invoke(): ViewModel {
        return b_2.a(this.fragment, this.qualifier, this.parameters, this.ownerProducer, EditUserProfileViewModel::class, this.extras)
    }
}
