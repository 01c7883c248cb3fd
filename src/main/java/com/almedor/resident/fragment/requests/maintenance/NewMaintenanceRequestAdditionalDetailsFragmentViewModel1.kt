package com.almedor.resident.fragment.requests.maintenance

import androidx.fragment.app.Fragment
import sf.a_2

class NewMaintenanceRequestAdditionalDetailsFragmentViewModel1(@JvmField val fragment: Fragment) : Function0<a_2> {
	/**
	 * fragment is passed as both arguments to a_2.c.a.
	 */
	override fun invoke(): a_2 = a_2.c.a(fragment,
			fragment)
}
