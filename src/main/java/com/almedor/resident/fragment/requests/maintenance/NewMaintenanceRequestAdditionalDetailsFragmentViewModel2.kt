package com.almedor.resident.fragment.requests.maintenance

import Hf.a_2
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import presenter.AdditionalDetailsPresenter
import uf.b_2

class NewMaintenanceRequestAdditionalDetailsFragmentViewModel2(@JvmField val fragment: Fragment,
		@JvmField val qualifier: a_2?,
		@JvmField val state: Function0<Bundle?>?,
		@JvmField val parameters: Function0<Any?>?,
		@JvmField val owner: Function0<sf.a_2?>?) : Function0<ViewModel> {
	/**
	 * state, parameters and owner are handed over as functions, not invoked here; the ViewModel
	 * class requested is always MaintenanceRequestFactory.
	 */
	override fun invoke(): ViewModel = b_2.a(fragment,
			qualifier, state, parameters, AdditionalDetailsPresenter.MaintenanceRequestFactory::class, owner)
}
