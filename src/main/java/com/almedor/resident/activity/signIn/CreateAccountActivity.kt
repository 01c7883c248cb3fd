/*
 * Routes the two outcomes of CreateAccountBase. submitAccount opens the check-email screen with
 * the address, and applyAccountName opens the authorization screen prefilled with it. Both then
 * finish this activity, so Back does not return to the form.
 */
package com.almedor.resident.activity.signIn

import app.resources2.ResourceIds
import app.signup.CreateAccountBase

class CreateAccountActivity : CreateAccountBase() {

    override fun submitAccount(email: String) {
        val signUpIntent = InviteEmailSentActivity.createIntent(
            this,
            ResourceIds.checkEmailInstructions,
            email,
            "Create account - Check email"
        )
        startActivity(signUpIntent)
        finish()
    }

    override fun applyAccountName(email: String) {
        val authIntent = AuthServerAuthorizationActivity.createIntent(this, email)
        startActivity(authIntent)
        finish()
    }

    companion object
}
