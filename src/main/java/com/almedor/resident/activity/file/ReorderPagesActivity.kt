/*
 * Connects the app.media.ReorderPagesActivity base to the views of a PresenterDependencies binding
 * and gives it a themed dialog builder. onCreate inflates and sets the layout before the base
 * onCreate runs, because every view property reads the lateinit binding.
 */
package com.almedor.resident.activity.file

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.core3.AppStringProvider
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.ui.binding.PresenterDependencies
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog

class ReorderPagesActivity : app.media.ReorderPagesActivity(AppStringProvider()) {

    private lateinit var mBinding : PresenterDependencies

    /**
     * A new ThemeResources is built each time a dialog builder is requested.
     */
    private fun createDialogContext() = ThemeResources(this)

    override val confirmButton: View
        get() = mBinding.editTitleButton

    override val recyclerView: RecyclerView
        get() = mBinding.pagesList

    override val backButton: View
        get() = mBinding.cancelButton

    override val resetButton: View
        get() = mBinding.saveOrderButton

    override val titleInput: EditText
        get() = mBinding.documentTitle

    override fun createDialogBuilder(): MaterialDialog.Builder {
        return DialogBuilders.defaultBuilder(createDialogContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mBinding = PresenterDependencies.inflate(layoutInflater)

        setContentView(mBinding.root)

        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View?) {
        // Insets are applied before the view is attached; a null view skips them but is still
        // forwarded.
        view?.applyWindowInsets(true)
        super.setContentView(view)
    }
}
