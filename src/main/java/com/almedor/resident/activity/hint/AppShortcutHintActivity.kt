package com.almedor.resident.activity.hint

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.almedor.resident.ViewIds
import com.almedor.resident.android.R
import app.hint.HintViewModel

/**
 * Looked up on every access rather than cached, so it only resolves once the content view is set.
 */
class AppShortcutHintActivity : HintActivity() {
    override val container: LinearLayout
        get() = findViewById(ViewIds.hint_view_container)

    override val title: TextView
        get() = findViewById(ViewIds.hint_view_title)

    override val content: TextView
        get() = findViewById(ViewIds.hint_view_content)

    override val action: TextView
        get() = findViewById(ViewIds.hint_view_action)

    override fun layout(): Int {
        return R.layout.activity_app_shortcut_hint_view
    }

    companion object {
        /**
         * The concrete class is passed so the base builds an intent that opens this subclass.
         */
        fun newIntent(context: Context, viewModel: HintViewModel): Intent {
            return HintActivity.newIntent(context, viewModel, AppShortcutHintActivity::class.java)
        }
    }
}
