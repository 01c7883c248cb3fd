/*
 * Hosts ResetPasswordFragment titled "forgot password", passing it the email from the launching
 * intent and reporting a fixed analytics screen name.
 */
package com.almedor.resident.activity.security

import android.os.Bundle
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.security.ResetPasswordFragment
import app.resources2.StringIds

class ResetPasswordActivity : FragmentActivity() {

    override fun getTitleExtra(): String = getString(StringIds.forgotPassword)
    override fun getAnalyticsScreen(): String = "Forgot password"
    override fun getFragmentName(): String = ResetPasswordFragment::class.java.name
    override fun getFragmentArgs(): Bundle =
            ResetPasswordFragment.createArguments(getEmail())

    /**
     * A missing "email" extra becomes an empty string, so the fragment always receives a non-null
     * value.
     */
    private fun getEmail(): String = intent.getStringExtra("email") ?: ""

    companion object
}
