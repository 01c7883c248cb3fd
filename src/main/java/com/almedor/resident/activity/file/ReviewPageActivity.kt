/*
 * Feeds the app.media.ReviewPageActivity base a preview image and two buttons from a
 * ReviewPageBinding. onCreate inflates and installs that binding before the base onCreate runs.
 */
package com.almedor.resident.activity.file

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.core3.BooleanStringProvider
import app.epoxy.applyWindowInsets
import app.ui.binding.ReviewPageBinding

class ReviewPageActivity : app.media.ReviewPageActivity(BooleanStringProvider()) {

    override val previewImage: ImageView
        get() = mBinding.photoImage

    override val leftButton: Button
        get() = mBinding.continueButton

    override val rightButton: Button
        get() = mBinding.retakeButton

    /**
     * Declared after the getters that use it, which work only once onCreate has assigned it.
     */
    private lateinit var mBinding : ReviewPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        mBinding = ReviewPageBinding.inflate(layoutInflater)

        setContentView(mBinding.root)

        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View?) {
        // Insets go on before the view is attached.
        view?.applyWindowInsets(true)
        super.setContentView(view)
    }
}
