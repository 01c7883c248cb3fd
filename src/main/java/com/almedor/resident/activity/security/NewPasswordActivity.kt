/*
 * Hosts NewPasswordFragment and builds its arguments from the launching intent's data URI: the URI
 * authority, the "token" query parameter, and whether the "action" parameter equals
 * "create-account". With no data URI, authority and token are null and the flag is false.
 */
package com.almedor.resident.activity.security

import android.os.Bundle
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.security.NewPasswordFragment
import app.resources2.DrawableIds
import app.resources2.StringIds

class NewPasswordActivity : FragmentActivity() {

    override fun getNavigationIcon(): Int = DrawableIds.navigationIcon
    override fun getTitleExtra(): String = getString(StringIds.addPhotoLabel)

    override fun getFragmentName(): String = NewPasswordFragment::class.java.name
    override fun getFragmentArgs(): Bundle =
            NewPasswordFragment.createArguments(getAuthority(), getToken(), isCreateAccount())

    private fun getAuthority(): String? = intent.data?.authority

    private fun isCreateAccount(): Boolean {
        val uri = intent.data
        // Needs an exact match: "create-account" gives true, while a missing action or any other
        // value gives false.
        return uri?.getQueryParameter("action") == "create-account"
    }

    private fun getToken(): String? = intent.data?.getQueryParameter("token")

}
