/*
 * Hosts the page editor on a carousel screen: each view hook the PageEditorActivity base asks for
 * is answered with a view from one CarouselScreenBinding, and the dialog and message hooks are
 * answered with themed builders and string resources. onCreate inflates the binding and sets it as
 * content before the base onCreate runs. Every getter reads that lateinit binding, so none may be
 * called before then.
 */
package com.almedor.resident.activity.file

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Carousel
import androidx.constraintlayout.motion.widget.MotionLayout
import app.core3.SettingsScreen
import app.dialogs.DialogOwner as DialogHost
import app.dialogs.showLoading
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.epoxy.showDelayedMessage
import app.media.PageEditorActivity
import com.almedor.resident.R
import app.ui.binding.CarouselScreenBinding
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog

class CreateDocumentActivity : PageEditorActivity(SettingsScreen()), DialogHost {

    /**
     * Backing property required by DialogHost; it starts null.
     */
    override var dialog: MaterialDialog? = null
    private lateinit var mBinding : CarouselScreenBinding

    /**
     * Builds a fresh ThemeResources on each call, so each dialog builder gets its own.
     */
    private fun createDialogContext() = ThemeResources(this)

    override fun getActionButton(): Button =
        mBinding.primaryButton

    override fun getNavigationButton(): View =
        mBinding.backButton

    override fun getTitleView(): TextView =
        mBinding.title

    override fun getRetakeButton(): View =
        mBinding.closeButton

    override fun getRenameButton(): View =
        mBinding.infoPanel

    override fun getCarousel(): Carousel =
        mBinding.carousel

    override fun getMotionLayout(): MotionLayout =
        mBinding.motionLayout

    override fun getAddPageButton(): View =
        mBinding.secondaryButton

    override fun getExportButton(): View =
        mBinding.footerButton

    override fun getFilenameField(): EditText =
        mBinding.searchField

    override fun getDialogBuilder(): MaterialDialog.Builder =
        DialogBuilders.defaultBuilder(createDialogContext())

    override fun getSaveDialogBuilder(): MaterialDialog.Builder =
        DialogBuilders.deleteConfirmationWithNounBuilder(createDialogContext(), R.string.document)

    override fun prepareResultSave() {
        showDelayedMessage(getString(R.string.action_upload_document))
    }

    override fun onResultSaved() {
        showDelayedMessage(getString(R.string.document_saved))
    }

    override fun setLoading(shown: Boolean) {
        // Showing and hiding both go through showLoading with the same uploading label; only the
        // flag differs.
        showLoading(shown, getString(R.string.uploading))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView and super.onCreate, because reading any view getter
        // before this assignment throws UninitializedPropertyAccessException.
        mBinding = CarouselScreenBinding.inflate(layoutInflater)

        setContentView(mBinding.root)

        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View?) {
        // Insets, including IME changes, are applied before the view reaches the window; a null
        // view skips them and is still passed on.
        view?.applyWindowInsets(includeImeListener = true)
        super.setContentView(view)
    }
}
