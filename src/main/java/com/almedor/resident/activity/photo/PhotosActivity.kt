/*
 * Pages through a set of photos held by a parcelable PhotosViewModel, with back, share and
 * download actions for the photo on screen. The view model comes from the saved state first and
 * the launching intent second, so after recreation the saved copy, with its stored page, wins over
 * the one from createIntent. If neither exists, only the back button is wired. Each page is a
 * PhotoView built on demand and loaded from the URL at its index. Share and download both ask the
 * view model for a FileModel for the current page and open FileActivity with it.
 */
package com.almedor.resident.activity.photo

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.store.BaseActivity
import com.almedor.resident.activity.file.FileActivity
import com.github.chrisbanes.photoview.PhotoView
import app.ui.binding.PagerBinding3
import app.ui2.provideForApplication
import org.koin.android.ext.android.inject
import app.session2.SessionStorage
import app.util3.UiEventTracker
import app.photos.PhotosViewModel

class PhotosActivity : BaseActivity() {

    /**
     * Replaced in onCreate. If nothing is restored, this fresh instance is what
     * onSaveInstanceState stores.
     */
    private var viewModel: PhotosViewModel = PhotosViewModel()

    private val service: SessionStorage by inject()

    private lateinit var mBinding: PagerBinding3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PagerBinding3.inflate(layoutInflater)
        setContentView(mBinding.content)
        mBinding.image1.setOnClickListener {
            this.onBackClick(it)
        }
        var savedViewModel: PhotosViewModel? = null
        if (savedInstanceState != null) {
            // API 33 added the typed getParcelable overload, and older versions fall back to the
            // untyped call.
            savedViewModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("viewModel", PhotosViewModel::class.java)
            } else {
                savedInstanceState.getParcelable("viewModel")
            }
        }
        var restoredViewModel = savedViewModel
        if (savedViewModel == null) {
            restoredViewModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("viewModel", PhotosViewModel::class.java)
            } else {
                intent.getParcelableExtra("viewModel")
            }
        }
        // Returning here leaves the pager without an adapter and share and download without
        // listeners.
        if (restoredViewModel == null) {
            return
        }
        this.viewModel = restoredViewModel
        mBinding.pager.setPagingEnabled(true)
        mBinding.pager.adapter = object : PagerAdapter() {
            // Each page object is the PhotoView itself, so identity equality is enough.
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return obj == view
            }

            // A new PhotoView is made on each call and destroyItem removes it from the container,
            // so page views are not reused.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val photoView = PhotoView(container.context)
                val itemRequester = this@PhotosActivity.provideForApplication(viewModel.imageUrls.get(position))
                itemRequester.loadInto(photoView)
                container.addView(photoView)
                return photoView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                return viewModel.getItemCount()
            }
        }
        // Set after the adapter is attached, so a stored currentItem of 2 reopens on the third
        // photo.
        mBinding.pager.currentItem = viewModel.currentItem
        mBinding.image2.setOnClickListener {
            this.onShareClick(it)
        }
        mBinding.image3.setOnClickListener {
            this.onDownloadClick(it)
        }
    }

    private fun onBackClick(view: View) {
        UiEventTracker.onViewClick(view)
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onShareClick(view: View) {
        UiEventTracker.onViewClick(view)
        // createPhotoItem can return null for the current page, and then the tap does nothing.
        val photoItem = viewModel.createPhotoItem(service, mBinding.pager.currentItem)
        if (photoItem != null) {
            startActivity(FileActivity.createIntent(this, photoItem, false, true))
        }
    }

    private fun onDownloadClick(view: View) {
        UiEventTracker.onViewClick(view)
        val photoItem = viewModel.createPhotoItem(service, mBinding.pager.currentItem)
        if (photoItem != null) {
            val url = photoItem.url
            if (url != null) {
                // As in PhotoActivity, a URL lacking "fileName=" yields the whole URL as the name.
                val urlFileName = url.substringAfter("fileName=")
                if (urlFileName != null) {
                    // Keeps the item's own name and type but clears the id and turns
                    // authentication off for the download copy.
                    val downloadPhoto = photoItem.updateFileId(null).updateFileDetails(photoItem.fileName, urlFileName, photoItem.fileType).updateSource(1).updateForDownload().updateAuthenticated(false)
                    startActivity(FileActivity.createIntent(this, downloadPhoto, false, false))
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The pager position is copied into the view model before parceling, so recreation
        // restores the same page.
        viewModel.currentItem = mBinding.pager.currentItem
        outState.putParcelable("viewModel", viewModel)
    }

    companion object {

        /**
         * The "viewModel" key must match the one onCreate reads from both the intent and the saved
         * state.
         */
        fun createIntent(context: Context, viewModel: PhotosViewModel): Intent {
            val intent = Intent(context, PhotosActivity::class.java)
            intent.putExtra("viewModel", viewModel)
            return intent
        }
    }
}
