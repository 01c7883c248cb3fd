package com.almedor.resident.fragment

import android.app.Activity
import android.content.Context

abstract class BaseWizardFragment<T> : BaseFragment(), IWizardChild.Fragment<T> {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reports the current visibility before the wizard host is attached.
        onVisibilityChanged(isVisible, activity)
        attachWizardHost(context)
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
