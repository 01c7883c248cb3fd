package app.epoxy

import app.store.WizardActivity

/**
 * Once a registration step has been saved, the wizard moves on to its next screen.
 */
fun WizardActivity.proceedAfterRegistration() = emitClose()
