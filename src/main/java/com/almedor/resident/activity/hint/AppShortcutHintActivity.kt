/*
 * Supplies the shared hint screen with this layout and its views, and builds an intent that opens
 * this screen for a HintViewModel.
 */
package com.almedor.resident.activity.hint

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.almedor.resident.R
import app.hint.HintViewModel

class AppShortcutHintActivity : HintBaseActivity() {
    /**
     * requireViewById throws rather than returning null when the id is missing from the current
     * content view.
     */
    override fun getContainerView(): LinearLayout = requireViewById(R.id.hint_view_container)

    override fun getTitleView(): TextView = requireViewById(R.id.hint_view_title)

    override fun getContentView(): TextView = requireViewById(R.id.hint_view_content)

    override fun getActionView(): TextView = requireViewById(R.id.hint_view_action)

    override fun getBackgroundView(): View = requireViewById(R.id.hint_view_background)

    override fun inflateContentView(): View {
        // With no parent view, the layout root's own layout parameters are ignored.
        return layoutInflater.inflate(R.layout.activity_app_shortcut_hint_view, null)
    }

    companion object {
        fun newIntent(context: Context, viewModel: HintViewModel): Intent {
            // Passing this class makes the shared helper's intent target this activity.
            return HintBaseActivity.createIntent(context, viewModel, AppShortcutHintActivity::class.java)
        }
    }
}
