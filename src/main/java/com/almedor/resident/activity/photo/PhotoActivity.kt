/*
 * Shows one photo full screen from a URL and file name passed as intent extras, with back, share
 * and download buttons. createIntent writes the two extras that onCreate reads, and if either is
 * missing the screen still opens with a working back button, but no image loads and share and
 * download stay unwired. Share and download both hand a FileModel to FileActivity. Share sets its
 * authenticated flag from whether the session matches the image URL. Download builds an
 * unauthenticated download model whose stored name comes from the URL's fileName value.
 */
package com.almedor.resident.activity.photo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.store.BaseActivity
import com.almedor.resident.activity.file.FileActivity
import app.ui.binding.PhotoViewBinding
import app.ui2.provideForApplication
import app.upload.FileModel
import org.koin.android.ext.android.inject
import app.session2.SessionStorage
import app.util3.UiEventTracker
import app.display.matchesSubscriber

class PhotoActivity : BaseActivity() {

    private lateinit var mBinding: PhotoViewBinding

    /**
     * Injected lazily through Koin and read only when share is tapped.
     */
    private val service: SessionStorage by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PhotoViewBinding.inflate(layoutInflater)
        setContentView(mBinding.containerLayout)
        mBinding.imageC.setOnClickListener {
            this.onBackClick(it)
        }
        // Both extras must be present for the image and the share and download listeners to be set
        // up.
        val fileName = intent.getStringExtra("fileName")
        if (fileName != null) {
            val imageUrl = intent.getStringExtra("imageUrl")
            if (imageUrl != null) {
                val itemRequester = this.provideForApplication(imageUrl)
                itemRequester.loadInto(mBinding.photoView)
                mBinding.imageD.setOnClickListener {
                    this.onShareClick(
                            imageUrl, fileName, it
                    )
                }
                mBinding.imageE.setOnClickListener {
                    this.onDownloadClick(
                            imageUrl, fileName, it
                    )
                }
            }
        }
    }

    private fun onBackClick(view: View) {
        UiEventTracker.onViewClick(view)
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onShareClick(imageUrl: String, fileName: String, view: View) {
        UiEventTracker.onViewClick(view)
        // Whatever the session reports for this URL becomes the model's authenticated flag, so the
        // shared file follows the current session.
        val photoSubscriber = service.matchesSubscriber(imageUrl)
        val photoData = FileModel().updateAuthenticated(photoSubscriber).updateImageFileMetadata(fileName, imageUrl)
        startActivity(FileActivity.createIntent(this, photoData, false, true))
    }

    private fun onDownloadClick(imageUrl: String, fileName: String, view: View) {
        UiEventTracker.onViewClick(view)
        // substringAfter returns everything after the first "fileName=", so
        // "…/get?fileName=a.jpg&v=2" gives "a.jpg&v=2". A URL without that marker yields the whole
        // URL.
        val urlFileName = imageUrl.substringAfter("fileName=")
        // The file id is cleared, the type is fixed to "Image" and authentication is forced off
        // for the download copy.
        val downloadData = FileModel().updateFileId(null).updateFileDetails(fileName, urlFileName, "Image").updateSource(1).updateForDownload().updateAuthenticated(false)
        startActivity(FileActivity.createIntent(this, downloadData, false, false))
    }

    companion object {
        /**
         * The extra keys here must match the strings onCreate reads.
         */
        fun createIntent(context: Context, fileName: String, imageUrl: String): Intent {
            val intent = Intent(context, PhotoActivity::class.java)
            intent.putExtra("fileName", fileName)
            intent.putExtra("imageUrl", imageUrl)
            return intent
        }
    }
}
