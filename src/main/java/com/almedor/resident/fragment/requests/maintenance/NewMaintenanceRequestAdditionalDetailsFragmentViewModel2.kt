package com.almedor.resident.fragment.requests.maintenance

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.result.RequestSchedulingContract.RequestSchedulingBase
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class NewMaintenanceRequestAdditionalDetailsFragmentViewModel2(@JvmField val fragment: Fragment,
		@JvmField val qualifier: Qualifier?,
		@JvmField val state: Function0<Bundle?>?,
		@JvmField val parameters: ParametersDefinition?,
		@JvmField val owner: Function0<ViewModelOwner>?) : Function0<ViewModel> {
	/**
	 * state, parameters and owner are handed over as functions, not invoked here; the ViewModel
	 * class requested is always the availability step's RequestSchedulingBase (Koin 3.1 takes no
	 * saved state here).
	 */
	override fun invoke(): ViewModel = fragment.getViewModel<RequestSchedulingBase>(
			qualifier, owner ?: { ViewModelOwner.from(fragment, fragment) }, parameters)
}
