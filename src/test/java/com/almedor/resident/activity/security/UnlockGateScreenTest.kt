/*
 * Runs the biometrics gate activity under Robolectric, with a Koin graph started before each test
 * and stopped after it, so every test gets a fresh graph. The password view model is the real
 * presenter, built over quiet session and balance queries and two string lambdas. The activity is
 * first restored from a saved bundle that names the password state, then driven through the back
 * dispatcher.
 */
package com.almedor.resident.activity.security

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.api.BalanceQuery
import app.core.SessionState
import com.almedor.resident.R
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.quiet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The unlock gate opens from the app's own layout and resources and shows the panel of the
 * state it is in; the password path leads back to the options on back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnlockGateScreenTest {

    @Before
    fun koin() {
        // startKoin refuses to run while another Koin context is active, so noKoin must stop this
        // one after every test.
        startKoin {
            modules(baseActivityModule(), module {
                viewModel<PasswordVerificationContract.ViewModel> {
                    // Both lambdas return "s" followed by the id they get, so these lookups never
                    // return an empty string.
                    PasswordVerificationPresenter(quiet<SessionState>(), quiet<BalanceQuery>(), { "s$it" }, { id, _ -> "s$id" })
                }
            })
        }
    }

    @After
    fun noKoin() = stopKoin()

    @Test
    fun theGateOpensOnThePasswordPanelItWasLeftOnAndBackReturnsToTheOptions() {
        // Passing the bundle to create() hands it in as restored state, so the gate comes up as if
        // recreated while on the password panel.
        val saved = Bundle().apply { putInt("state", PasswordVerificationContract.STATE_PASSWORD) }
        val gate = Robolectric.buildActivity(BiometricsCheckActivity::class.java).create(saved).start().resume().get()

        val password = gate.findViewById<View>(R.id.edit_layout)!!
        val options = gate.findViewById<View>(R.id.body_layout)!!
        assertEquals(View.VISIBLE, password.visibility)
        assertEquals(View.GONE, options.visibility)
        assertTrue(gate.findViewById<TextView>(R.id.neutral_button)!!.text.isNotEmpty())

        // Back goes through the dispatcher's registered callbacks, and the asserts below expect
        // the panels to swap.
        gate.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, password.visibility)
        assertEquals(View.VISIBLE, options.visibility)
    }
}
