package com.almedor.resident.fragment.requests.maintenance

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class NewMaintenanceRequestAdditionalDetailsFragmentViewModel1(@JvmField val fragment: Fragment) : Function0<ViewModelOwner> {
	/**
	 * fragment is passed as both arguments to a_2.c.a.
	 */
	override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment,
			fragment)
}
