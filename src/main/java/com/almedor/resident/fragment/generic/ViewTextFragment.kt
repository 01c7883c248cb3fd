/*
 * Shows read-only text inside FragmentActivity, either as plain scrollable text or as rendered
 * HTML with tappable links. createIntent stores the text under "content" and the bindAsHtml flag
 * beside it, and onCreateView reads both back when it builds the label.
 */
package com.almedor.resident.fragment.generic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources2.DrawableIds
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import app.ui.binding.SingleTextBinding
import app.util3.UiEventTracker

class ViewTextFragment : BaseFragment() {
    private lateinit var mBinding: SingleTextBinding

    companion object {
        /**
         * title defaults to an empty string and bindAsHtml to false, so a bare call shows plain
         * text.
         */
        fun createIntent(
            context: Context,
            text: String,
            bindAsHtml: Boolean = false,
            title: String = ""
        ): Intent {
            return FragmentActivity.createIntent(
                context,
                ViewTextFragment::class.java.name,
                title,
                DrawableIds.toolbarIcon,
                Bundle().apply {
                    putString(
                        "content",
                        text
                    )
                    putBoolean(
                        "bindAsHtml",
                        bindAsHtml
                    )
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = SingleTextBinding.inflate(inflater, container, false)
        val string = arguments?.getString("content")
        // A missing bindAsHtml argument reads as false, so the plain-text branch is the default.
        if (arguments?.getBoolean("bindAsHtml") == true) {
            UiEventTracker.setTextSafely(
                inflate.label,
                Html.fromHtml(string)
            )
            // LinkMovementMethod makes the rendered anchors clickable. The plain branch uses
            // ScrollingMovementMethod instead, so long text can scroll within the label.
            inflate.label.movementMethod = LinkMovementMethod.getInstance()
        } else {
            UiEventTracker.setTextSafely(inflate.label, string)
            inflate.label.movementMethod = ScrollingMovementMethod.getInstance()
        }
        mBinding = inflate
        return mBinding.root
    }
}
