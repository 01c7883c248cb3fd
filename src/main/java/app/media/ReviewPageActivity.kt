/*
 * Shows one scanned page image and lets the user confirm it or step back, with SinglePagePresenter
 * deciding what each button does. onCreate reads the page path and the gallery flag from the
 * intent, attaches the presenter, and wires the left button to showPreview and the right button to
 * onConfirm. The presenter drives the view callbacks: showFile loads the image and setTitle labels
 * the right button. showImage returns the page path and showCropper returns the back-to-gallery
 * flag, each as an OK result that parseResult decodes.
 */
package app.media

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.scan.SinglePagePresenter
import app.ui.installBackHandler
import app.util3.UiEventTracker
import image.loader.forView
import java.io.File

abstract class ReviewPageActivity constructor(
    private val layoutResId : Int?,
    resources : SinglePagePresenter.TitleProvider,
) : AppCompatActivity(), SinglePagePresenter.SinglePageView {

    /**
     * Adds the layout id to the title provider so that one object can satisfy the secondary
     * constructor.
     */
    interface Dependencies : SinglePagePresenter.TitleProvider {
        val layoutResId : Int?
    }

    protected abstract val leftButton : View
    protected abstract val rightButton : Button
    protected abstract val previewImage : ImageView

    private val presenter = SinglePagePresenter(resources)

    constructor(dependencies : Dependencies) : this(
        layoutResId = dependencies.layoutResId,
        resources = dependencies,
    )

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        layoutResId?.let {
            setContentView(it)
        }

        leftButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            presenter.showPreview()
        }
        rightButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            presenter.onConfirm()
        }

        // A missing intent or a missing extra counts as not from the gallery.
        val fromGallery = intent?.getBooleanExtra(KEY_FROM_GALLERY, false) == true
        // With no page extra, null is passed to the presenter.
        val page = intent?.getStringExtra(KEY_PAGE)?.let(::File)
        presenter.attach(this, page, fromGallery)
        
        installBackHandler(presenter)
    }

    override fun showImage(file : File) {
        val result = Intent().putExtra(KEY_PAGE, file.path)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun showCropper() {
        val result = Intent().putExtra(KEY_BACK_TO_GALLERY, true)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun setTitle(text : String?) {
        UiEventTracker.setTextSafely(rightButton, text)
    }

    override fun showFile(file : File) {
        previewImage.forView(file).loadInto(previewImage)
    }

    companion object Launcher {

        fun createIntent(
            reviewPageIntent : Intent,
            page : File,
            fromGallery : Boolean,
        ) : Intent {
            reviewPageIntent
                .putExtra(KEY_PAGE, page.path)
                .putExtra(KEY_FROM_GALLERY, fromGallery)
            return reviewPageIntent
        }

        fun parseResult(resultCode : Int, intent : Intent?) : Pair<Boolean, File?> {
            // The gallery flag is read whatever the result code is, but the page is read only on
            // RESULT_OK. A showCropper result therefore gives (true, null), and a showImage result
            // gives (false, the page file).
            val backToGallery = intent?.getBooleanExtra(KEY_BACK_TO_GALLERY, false) == true
            val path = if (resultCode != Activity.RESULT_OK) null
                       else intent?.getStringExtra(KEY_PAGE)
            return backToGallery to path?.let(::File)
        }

        private const val KEY_PAGE = "page"
        private const val KEY_FROM_GALLERY = "fromGallery"
        private const val KEY_BACK_TO_GALLERY = "backToGallery"
    }
}
