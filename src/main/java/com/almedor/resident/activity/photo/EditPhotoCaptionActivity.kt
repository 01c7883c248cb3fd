/*
 * Reuses a search-bar layout as the caption editor for CaptionEditActivity: the container is the
 * animated view, the input field holds the caption, and the close and menu buttons act as back and
 * done. Content is set before super.onCreate so these getters resolve.
 */
package com.almedor.resident.activity.photo

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import app.ui.binding.SearchBarBinding
import app.preview.CaptionEditActivity

/**
 * Passes null where the sibling activities pass a dependency component.
 */
class EditPhotoCaptionActivity : CaptionEditActivity(null) {
    private lateinit var mBinding: SearchBarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        mBinding = SearchBarBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        super.onCreate(savedInstanceState)
    }

    override fun getAnimatedView(): RelativeLayout =
        mBinding.searchContainer

    override fun getBackView(): ImageButton =
        mBinding.closeButton

    override fun getCaptionInput(): EditText =
        mBinding.searchInput

    override fun getDoneView(): ImageButton =
        mBinding.menuButton
}
