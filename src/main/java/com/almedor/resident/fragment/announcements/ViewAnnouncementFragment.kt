/*
 * Shows one announcement in a refreshable list. The announcement id travels from the launching
 * intent's fragment arguments into the view model, which loads it as soon as the fragment is
 * created. The epoxy controller renders the items and uses the view model as its listener, so user
 * actions go back to the view model. While started, the fragment subscribes to the view model's
 * streams and registers them in viewStore; these update the list, title and error dialogs and open
 * the text, file, photo and file-list screens.
 */
package com.almedor.resident.fragment.announcements

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.binding.RecyclerRefreshBinding
import app.epoxy.getThemeAttrData
import dialogs.errorDialog
import app.resources2.ResourceIds
import app.util3.UiEventTracker
import app.announcements.AnnouncementsScreen.AnnouncementsScreenBase as ViewAnnouncementViewModel

import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PhotosActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.ViewTextFragment
import com.almedor.resident.view.epoxy.controllers.announcements.BaseViewAnnouncementController
import com.almedor.resident.view.epoxy.controllers.announcements.ViewAnnouncementController

import org.koin.androidx.viewmodel.ext.android.viewModel

open class ViewAnnouncementFragment : BaseFragment() {
    companion object {
        protected const val ARG_ID = "id"
        fun createIntent(context: Context, id: Long): Intent {
            // Hosts this fragment by class name inside FragmentActivity and stores the id under
            // ARG_ID, where announcementIdArgument reads it back.
            return FragmentActivity.createIntent(context, ViewAnnouncementFragment::class.java.name, fragmentArgs = Bundle().apply { putLong(ARG_ID, id) })
        }
    }

    private val viewModel: ViewAnnouncementViewModel by viewModel()

    /**
     * Yields 0 when there are no arguments, and getLong also returns 0 for a missing key.
     */
    private fun announcementIdArgument() = arguments?.getLong(ARG_ID) ?: 0L

    /**
     * Open so a subclass can supply its own controller, which must exist before onCreate wires its
     * listener.
     */
    open val controller: BaseViewAnnouncementController = ViewAnnouncementController()

    private lateinit var mBinding: RecyclerRefreshBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the first refresh so controller events already reach the view model.
        controller.listener = viewModel
        // The id must be in place before onRefresh loads the announcement.
        viewModel.setAnnouncementId(announcementIdArgument())
        viewModel.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = RecyclerRefreshBinding.inflate(inflater, container, false)
        binding.recyclerView.setPadding(0, 0, 0, 0)
        setupRefresh(binding)
        setupRecycler(binding)
        // Kept because the callbacks registered in onStart write to it, and onStart runs after
        // onCreateView has assigned it.
        mBinding = binding
        return binding.root
    }

    private fun setupRecycler(it: RecyclerRefreshBinding) {
        val context = it.recyclerView.context

        it.recyclerView.setBackgroundColor(context.getThemeAttrData(android.R.attr.windowBackground))
        it.recyclerView.layoutManager = LinearLayoutManager(context)
        it.recyclerView.adapter = controller.adapter

        // Renders with null data until the first items arrive.
        controller.setData(null)
    }

    private fun setupRefresh(it: RecyclerRefreshBinding) {
        it.refreshLayout.setOnRefreshListener { direction ->
            viewModel.onSwipe(direction)
        }
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        val store = viewStore

        store.add(
                viewModel.unreadCount.subscribe {
                    mBinding.frame.visibility = it
                    getActionBarCompat()?.setTitle(ResourceIds.view_annouvement_title)
                },
                viewModel.items.subscribe {
                    // Stops the spinner whenever items arrive, whether they came from a swipe or
                    // the initial load.
                    mBinding.refreshLayout.isRefreshing = false
                    controller.setData(it)
                },
                viewModel.selectionState.subscribe { text ->
                    context?.let {
                        startActivity(ViewTextFragment.createIntent(it, text))
                    }
                },
                viewModel.getPhotos().subscribe { file ->
                    context?.let {
                        startActivity(FileActivity.createIntent(it, file, true, true))
                    }
                },
                viewModel.getAttachments().subscribe { photos ->
                    context?.let {
                        startActivity(PhotosActivity.createIntent(it, photos))
                    }
                },
                viewModel.filterState.subscribe {
                    context?.let {
                        startActivity(ViewAnnouncementFilesFragment.createIntent(it, announcementIdArgument()))
                    }
                },
                viewModel.loadingState.subscribe { it.handle(this::errorDialog) })
    }
}
