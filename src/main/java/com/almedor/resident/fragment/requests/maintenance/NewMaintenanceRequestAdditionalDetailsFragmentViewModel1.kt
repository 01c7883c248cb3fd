package com.almedor.resident.fragment.requests.maintenance

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class NewMaintenanceRequestAdditionalDetailsFragmentViewModel1(@JvmField val fragment: Fragment) : Function0<ViewModelOwner> {
	/**
	 * fragment is passed as both arguments to ViewModelOwner.from.
	 */
	override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment,
			fragment)
}
