package com.almedor.resident.activity.photo

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import app.ui.binding.SearchBarBinding
import app.preview.CaptionEditActivity

class EditPhotoCaptionActivity : CaptionEditActivity(null) {
    private lateinit var mBinding: SearchBarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so base-class reads of the view getters during setup
        // never hit an uninitialized lateinit.
        mBinding = SearchBarBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        super.onCreate(savedInstanceState)
    }

    override val animatedView: RelativeLayout
        get() = mBinding.captionContainer

    override val backView: ImageButton
        get() = mBinding.backButton

    override val captionInput: EditText
        get() = mBinding.captionText

    override val doneView: ImageButton
        get() = mBinding.captionButton
}
