package com.almedor.resident.fragment

import android.app.Activity
import android.content.Context

abstract class BaseWizardFragment<T> : BaseFragment(), IWizardChild.Fragment<T> {
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * The wizard child is a Koin view model, which (Koin 3.1, saved-state factory) can be created
     * only once the fragment's saved state is restored, that is from onCreate on.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports the current visibility before the wizard host is attached.
        onVisibilityChanged(isVisible, activity)
        attachWizardHost(requireContext())
    }

    override fun onDetach() {
        super.onDetach()
        // The host is cleared only after super.onDetach has run.
        clearWizardHost()
    }

    override fun onPause() {
        super.onPause()
        onVisibilityChanged(false, activity)
    }

    override fun onResume() {
        super.onResume()
        onVisibilityChanged(true, activity)
    }
}
