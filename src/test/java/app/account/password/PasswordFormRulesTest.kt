/*
 * Checks the password form presenter's rules without a screen: the Form subclass holds both fields
 * in plain variables, type() feeds text through the presenter's two text watchers, and latest()
 * reads the newest value a stream hands a fresh subscriber. From the asserts, the title stream
 * follows the password rules, the subtitle stream follows the match with the confirmation, the
 * action stream follows whether submit is enabled, and the icon stream follows the confirmation
 * hint.
 */
package app.account.password

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Set password (from a link) and the change-password form: the rules PasswordFormPresenter
 * applies to what the user types, read through the streams the form screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordFormRulesTest {

    /** The form's two fields held as the set-password presenter holds them. */
    private class Form : PasswordFormPresenter() {
        /**
         * The presenter writes these through setPassword/setConfirmPassword and reads them back
         * through the getters; submitted counts submit() calls so the test can check that the form
         * really submits.
         */
        var typed = ""
        var confirm = ""
        var submitted = 0
        override fun setFormLoading(flag: Boolean) {}
        override fun getPassword() = typed
        override fun getConfirmPassword() = confirm
        override fun setPassword(pass: String) { typed = pass }
        override fun setConfirmPassword(pass: String) { confirm = pass }
        override fun submit() { submitted++ }
        override fun refresh() {}
    }

    /**
     * JUnit builds a new test instance for each test method, so every test starts from an empty
     * form.
     */
    private val form = Form()

    /**
     * Calls onTextChanged(text, start 0, before 0, count length), as if the whole text had just
     * been typed in. Passing null leaves that field untouched, so a single call can change one
     * field only.
     */
    private fun type(password: String? = null, confirm: String? = null) {
        password?.let { form.getFirstTextWatcher().onTextChanged(it, 0, 0, it.length) }
        confirm?.let { form.getSecondTextWatcher().onTextChanged(it, 0, 0, it.length) }
    }

    /**
     * Subscribes anew and takes the last value; this throws NoSuchElementException if the stream
     * gave the new subscriber nothing.
     */
    private fun <T : Any> latest(stream: io.reactivex.rxjava3.core.Observable<T>): T = stream.test().values().last()

    @Test
    fun submitIsEnabledOnlyForAValidPasswordThatTheConfirmationMatches() {
        form.start()
        // With both fields empty, submit starts disabled.
        assertFalse(latest(form.getActionStream()))

        type(password = "abcdefg1")                      // no capital
        assertFalse(latest(form.getTitleStream()))
        type(password = "Abcdefg1")
        assertTrue(latest(form.getTitleStream()))
        assertFalse(latest(form.getActionStream()))      // confirmation still empty

        // The strings differ only in their last character, so the passwords do not match and
        // submit stays disabled.
        type(confirm = "Abcdefg2")
        assertFalse(latest(form.getSubtitleStream()))
        assertFalse(latest(form.getActionStream()))
        type(confirm = "Abcdefg1")
        assertTrue(latest(form.getSubtitleStream()))
        assertTrue(latest(form.getActionStream()))

        // With a valid, matching pair, onRefresh reaches submit() exactly once.
        form.onRefresh()
        assertEquals(1, form.submitted)
    }

    @Test
    fun eachRequirementRowFollowsItsOwnRule() {
        // The screen's row order is not the order of the id names. firstResId is length,
        // fourthResId is uppercase, secondResId is lowercase and thirdResId is digit-or-symbol.
        val ids = ViewContract.RESOURCE_IDS
        // Rows are shown as length, uppercase, lowercase, digit-or-symbol.
        assertEquals(listOf(ids.firstResId, ids.fourthResId, ids.secondResId, ids.thirdResId),
            (0 until 4).map { latest(form.getStartSettings()).get(it) })

        // "abc" meets only the lowercase rule (secondResId). It is too short, and it has no
        // capital and no digit or symbol.
        type(password = "abc")
        assertEquals(listOf(false, true, false, false),
            listOf(ids.firstResId, ids.secondResId, ids.fourthResId, ids.thirdResId).map(form::isItemSelected))

        // At eight characters the length rule passes. There is no lowercase letter, so only
        // secondResId stays false.
        type(password = "ABCDEFG ")                      // a space counts as a symbol
        assertEquals(listOf(true, false, true, true),
            listOf(ids.firstResId, ids.secondResId, ids.fourthResId, ids.thirdResId).map(form::isItemSelected))
    }

    @Test
    fun confirmationHintStaysWhileTheConfirmationIsAPrefixOfThePassword() {
        // The hint holds while "Abc" is a prefix of "Abcdefg1". With "Abx" the texts differ at the
        // third character, so the hint drops.
        type(password = "Abcdefg1", confirm = "Abc")
        assertTrue(latest(form.getIconStream()))
        type(confirm = "Abx")
        assertFalse(latest(form.getIconStream()))
        type(confirm = "Abcdefg12")                     // longer: only an exact match counts
        assertFalse(latest(form.getIconStream()))
    }
}
