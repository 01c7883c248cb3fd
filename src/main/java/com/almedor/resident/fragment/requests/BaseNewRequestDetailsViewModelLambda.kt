/*
 * Obtains the AppointmentWizardPage.BaseAppointmentPage view model for a fragment through Koin.
 * The owner function decides which view-model store keeps the instance. The qualifier and
 * parameters choose and configure the Koin definition.
 */
package com.almedor.resident.fragment.requests

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.taskedit.AppointmentWizardPage
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class BaseNewRequestDetailsViewModelLambda(
	private val fragment: Fragment,
	private val `qualifier`: Qualifier?,
	private val state: (() -> Bundle)?,
	private val owner: () -> ViewModelOwner,
	private val `parameters`: ParametersDefinition?,
) : Function0<ViewModel> {
	override fun invoke(): ViewModel {
		val fragment: Fragment = this.fragment
		val clazz: KClass<AppointmentWizardPage.BaseAppointmentPage> = AppointmentWizardPage.BaseAppointmentPage::class
		// The type comes from the reified argument. With the same owner, repeated calls return the
		// instance already held in that store instead of building a new one.
		return fragment.getViewModel<AppointmentWizardPage.BaseAppointmentPage>(this.`qualifier`, this.owner, this.`parameters`)
	}
}
