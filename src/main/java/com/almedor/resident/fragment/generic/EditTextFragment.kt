/*
 * Hosts a single editable text field inside FragmentActivity and hands the edited text back to the
 * calling activity as a result. A caller builds the launch intent with createIntent, which stores
 * the starting text under the "content" argument. onCreateView puts that text in the field, and a
 * tap on the submit button returns the field's current text under the same "content" key. The
 * caller reads it with getResultText in its result callback. The binding is assigned in
 * onCreateView, so the submit handler relies on the view having been created first.
 */
package com.almedor.resident.fragment.generic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources2.DrawableIds
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import databinding.LoginFormBinding
import app.epoxy.applyWindowInsets
import app.epoxy.moveCursorToEnd
import app.util3.UiEventTracker

class EditTextFragment : BaseFragment() {
    private lateinit var mBinding: LoginFormBinding

    companion object {
        // Returns the edited text to the calling activity and closes this screen
        private fun onDoneClicked(fragment: EditTextFragment, view: View?) {
            UiEventTracker.onViewClick(view)
            // If the fragment is no longer attached, activity is null and the tap does nothing: no
            // result is set and the screen stays open.
            fragment.activity?.let { activity ->
                val data = Intent()
                data.putExtra(
                    "content",
                    "${fragment.mBinding.content.text}"
                )
                // RESULT_OK is the code getResultText requires. Returning
                // without a result leaves the caller with a cancelled code.
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
        }

        fun createIntent(context: Context, text: String, title: String): Intent {
            val name = EditTextFragment::class.java.name
            val intent = FragmentActivity.createIntent(
                context,
                name,
                title,
                DrawableIds.toolbarIcon,
                Bundle().apply {
                    putString(
                        "content",
                        text
                    )
                }
            )
            return intent
        }

        /**
         * Yields null for any code other than RESULT_OK, such as after a back press, and also when
         * the intent or its "content" extra is missing.
         */
        fun getResultText(resultCode: Int, data: Intent?): String? {
            if (resultCode != Activity.RESULT_OK) {
                return null
            }
            return data?.getStringExtra("content")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = LoginFormBinding.inflate(inflater, container, false)
        UiEventTracker.setTextSafely(inflate.content, arguments?.getString("content"))
        // Placing the cursor after the preset text lets the user append to it right away.
        inflate.content.moveCursorToEnd()
        inflate.content.movementMethod = ScrollingMovementMethod.getInstance()
        mBinding = inflate
        return inflate.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
        mBinding.submitButton.setOnClickListener {
            EditTextFragment.onDoneClicked(
                this,
                it
            )
        }
    }
}
