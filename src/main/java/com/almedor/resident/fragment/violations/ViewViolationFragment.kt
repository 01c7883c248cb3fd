/*
 * Shows one violation record in a pull-to-refresh list, using a view model obtained through Koin.
 * The id from the fragment arguments goes to the view model in onCreate, and a refresh starts
 * there. The view model's streams are subscribed in onStart and kept in viewStore. They feed the
 * epoxy controller, open other screens, launch dial or email intents, show error dialogs, and
 * report a count and a title to a hosting IParent. The controller sends list interactions back to
 * the view model, which is its listener.
 */
package com.almedor.resident.fragment.violations

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PhotosActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.ViewTextFragment
import com.almedor.resident.view.epoxy.controllers.BaseViewViolationController
import com.almedor.resident.view.epoxy.controllers.ViewViolationController
import app.ui.binding.RecyclerRefreshBinding
import dialogs.errorDialog
import app.ui.helpers.dpToPxFromFragment
import app.share.IntentHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.util3.UiEventTracker
import app.violation.modify.PhotoGalleryContract
import app.listmodels.ApiError
import app.photos.PhotosViewModel
import app.upload.FileModel
import com.almedor.resident.data.SiteSettingsV2DTO
import com.almedor.resident.data.ViolationDTO
import events.ErrorEvent

open class ViewViolationFragment : BaseFragment() {

    /**
     * Set only when the attached context implements IParent, and cleared in onDetach, so every
     * call on it uses a safe call.
     */
    private var parent: IParent? = null
    private lateinit var mBinding: RecyclerRefreshBinding
    /**
     * Open so that subclasses can supply a different controller; onCreate wires it before any view
     * exists.
     */
    open val controller: BaseViewViolationController = ViewViolationController()
    private val viewModel: PhotoGalleryContract.PhotoGalleryBase by viewModel()

    /**
     * Yields 0 when there are no arguments; newInstance stores the value under idKey.
     */
    private fun argumentId(): Long = arguments?.getLong(idKey) ?: 0

    private fun setupRecycler(binding: RecyclerRefreshBinding) {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(binding.root.context)
            adapter = controller.adapter
        }
        // Gives the controller an initial state with no violation and no settings, until the
        // stream that sends the pair delivers real values.
        controller.setData(null, null)
    }

    private fun setupRefresh(binding: RecyclerRefreshBinding) {
        // Each pull gesture passes the value the listener supplies to setSortOrder.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.setSortOrder(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IParent) {
            parent = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(controller) {
            listener = viewModel
            // A lambda, so the controller reads the current activity each time it calls it, and
            // gets null once the fragment is detached.
            getContext = { activity }
        }
        viewModel.apply {
            // The id is set before onRefresh so that the refresh loads this record.
            setSelectedId(argumentId())
            onRefresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RecyclerRefreshBinding.inflate(inflater, container, false)
        binding.recyclerView.apply {
            // Adds 16dp of bottom padding, converted to pixels for this fragment's display.
            setPadding(0, 0, 0, dpToPxFromFragment(16))
        }
        setupRefresh(binding)
        setupRecycler(binding)
        // Stored because the handlers registered in onStart use it; it is lateinit, so onStart
        // must run after onCreateView.
        mBinding = binding
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        parent = null
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        with(viewStore) {
            add(
                    viewModel.getErrorStream().subscribe {
                        // The emitted value is cast to Int and used directly as the frame's
                        // visibility constant.
                        mBinding.frame.visibility = it as Int
                    },
                    viewModel.getEmptyStream().subscribe {
                        // Stops the refresh spinner first, then splits the pair into a violation
                        // and settings for the controller.
                        mBinding.refreshLayout.isRefreshing = false
                        (it as Pair<*, *>).let { (violation, settings) -> controller.setData(violation as ViolationDTO?, settings as SiteSettingsV2DTO?) }
                    },
                    viewModel.getDetailsStream().subscribe { text ->
                        context?.let {
                            // Starts nothing when the fragment has no context.
                            startActivity(ViewTextFragment.createIntent(it, text as String))
                        }
                    },
                    viewModel.photoErrorStream.subscribe { photos ->
                        context?.let {
                            startActivity(PhotosActivity.createIntent(it, photos as PhotosViewModel))
                        }
                    },
                    viewModel.photoStream.subscribe { file ->
                        context?.let {
                            startActivity(FileActivity.createIntent(it, file as FileModel, true, true))
                        }
                    },
                    viewModel.getRetryStream().subscribe {
                        context?.let {
                            // Opens the files screen for the same id that this fragment was
                            // created with.
                            startActivity(ViewViolationFilesFragment.createIntent(it, argumentId()))
                        }
                    },
                    viewModel.getSelectionStream().subscribe {
                        // The emitted value is treated as a phone number string and launched
                        // through callbackHost.
                        IntentHelper.DialIntents.dial(it as String).launch(callbackHost)
                    },
                    viewModel.getSelectedStream().subscribe {
                        IntentHelper.EmailIntents.composeEmail(it as String).launch(callbackHost)
                    },
                    viewModel.getDeleteStream().subscribe {
                        // Reports the emitted Int to the host, if one is attached.
                        parent?.setCount(it as Int)
                    },
                    viewModel.getLoadingStream().subscribe { event ->
                        @Suppress("UNCHECKED_CAST")
                        (event as ErrorEvent<ApiError>).handle {
                            // errorDialog runs only through handle on the cast ErrorEvent.
                            errorDialog(it)
                        }
                    }
            )
        }
        parent?.apply {
            // The view model's getPhotoCount result is used as a string resource id for the host
            // title.
            setTitle(getString(viewModel.getPhotoCount()))
        }
    }

    /**
     * Implemented by the host activity to receive the title and count.
     */
    interface IParent {
        fun setTitle(title: String)
        fun setCount(count: Int)
    }

    companion object {
        protected const val idKey = "id"
        /**
         * Builds the fragment with the id stored in its arguments, where argumentId later reads
         * it.
         */
        fun newInstance(id: Long): ViewViolationFragment {
            return ViewViolationFragment().apply {
                arguments = Bundle().apply {
                    putLong(idKey, id)
                }
            }
        }
    }
}
