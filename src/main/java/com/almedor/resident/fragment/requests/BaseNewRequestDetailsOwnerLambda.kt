/*
 * Produces the view-model owner for a fragment, using the fragment as both its store owner and its
 * saved-state registry owner.
 */
package com.almedor.resident.fragment.requests

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

internal class BaseNewRequestDetailsOwnerLambda(
	private val fragment: Fragment,
) : Function0<ViewModelOwner> {
	override fun invoke(): ViewModelOwner {
		val fragment: Fragment = this.fragment
		return ViewModelOwner.from(fragment, fragment)
	}
}
