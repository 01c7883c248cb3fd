package com.almedor.resident.fragment

import android.app.Activity
import android.content.Context
import app.store.BaseListener

interface IWizardChild<T> {
    /**
     * Sets the wizard host for this fragment
     */
    fun setWizardHost(wizardHost: BaseListener<*>?)

    /**
     * Gets the wizard host for this fragment
     */
    fun getWizardHost(): BaseListener<*>?

    /**
     * Called when this wizard child becomes visible
     */
    fun onShown() {
        // Override in implementing classes
    }

    /**
     * Called when this wizard child becomes hidden
     */
    fun onHidden() {
        // Override in implementing classes
    }

    /**
     * Helper interface for fragments that implement IWizardChild
     */
    interface Fragment<T> {
        /**
         * Attaches the context as wizard host when it is one
         */
        fun attachWizardHost(context: Context) {
            // A context that is not a BaseListener leaves the current host unchanged.
            if (context is BaseListener<*>) {
                wizardChild.setWizardHost(context)
            }
        }

        /**
         * Clears wizard host
         */
        fun clearWizardHost() {
            // Sets the host to null so the child keeps no reference to the old context.
            wizardChild.setWizardHost(null)
        }

        /**
         * Gets the wizard child component
         */
        val wizardChild: IWizardChild<*>

        /**
         * Called when the fragment becomes visible
         */
        fun onShown() {
            // Override in implementing fragments
        }

        /**
         * Called when the fragment becomes hidden
         */
        fun onHidden() {
            // Override in implementing fragments
        }

        /**
         * Called when the fragment visibility changes
         */
        fun onVisibilityChanged(isVisibleToUser: Boolean, activity: Activity?) {
            // With no activity, neither callback runs, so the change is dropped, not deferred.
            if (activity == null) return

            if (isVisibleToUser) {
                // The fragment's own hook always runs before the child's, both on show and on
                // hide.
                onShown()
                wizardChild.onShown()
            } else {
                onHidden()
                wizardChild.onHidden()
            }
        }
    }
}
