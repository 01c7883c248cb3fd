/*
 * Shows one violation's details: the id from the launching intent's "id" extra is given to a
 * ViewViolationFragment in the fragment container. The same id is reused when the button opens the
 * send-message screen. The hosted fragment drives that button through the IParent callbacks
 * setCount and setTitle. Intents should come from createIntent, since getId reads the key it
 * writes.
 */
package com.almedor.resident.activity.violations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.store.BaseActivity
import com.almedor.resident.fragment.violations.ViewViolationFragment
import com.almedor.resident.fragment.violations.ViolationSendMessageFragment
import app.ui.binding.AppBarBinding
import app.resources2.IdRes
import res.StringRes
import app.util3.UiEventTracker

class ViolationActivity : BaseActivity(), ViewViolationFragment.IParent {

    private lateinit var mBinding: AppBarBinding

    override val pageTitle: String = "Violation details"

    /**
     * Reads the id that createIntent stores under "id"; an intent without that extra yields 0.
     */
    private fun getId(): Long = intent.getLongExtra("id", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = AppBarBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setupToolbar(mBinding.toolbar)

        supportActionBar?.setTitle(StringRes.violationTitle)

        mBinding.button.setOnClickListener { view -> onSendMessageClick(view) }

        // After the activity is recreated, the fragment manager already holds the restored
        // fragment, so it is reused rather than built a second time from the id.
        val fragment = supportFragmentManager.findFragmentById(IdRes.fragmentContainer)
            ?: ViewViolationFragment.newInstance(getId())

        supportFragmentManager.beginTransaction()
            .replace(IdRes.fragmentContainer, fragment)
            .commit()
    }

    /**
     * The Int is applied as-is as the button's visibility, not shown as a count.
     */
    override fun setCount(value: Int) {
        mBinding.button.visibility = value
    }

    override fun setTitle(value: String) {
        UiEventTracker.setText(mBinding.button, value)
    }

    private fun onSendMessageClick(view: View) {
        UiEventTracker.onClick(view)
        startActivity(ViolationSendMessageFragment.createIntent(this, getId(), featureFlags))
    }

    companion object {
        fun createIntent(context: Context, id: Long): Intent =
            Intent(context, ViolationActivity::class.java).apply {
                putExtra("id", id)
            }
    }
}
