/*
 * Shows a scrolling list of updates on one request, where each item is a pair of TaskUpdateDTO
 * values, built on the BaseListFragment scaffolding. The request id from the arguments is handed
 * to the view model before super.onCreate runs. In onStart, subscriptions to the view model's
 * upload, file and error streams are added to viewStore. Each row binds change text, avatar,
 * status image, email, notes, date and a horizontal nested list of files. Pull-to-refresh and
 * reaching the end of the list both go through onSwipe to viewModel.navigate.
 */
package com.almedor.resident.fragment.requests

import app.ui.FileAdapter
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.R
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PhotoActivity
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.TaskUpdateDTO
import com.almedor.resident.fragment.BaseListFragment
import com.almedor.resident.fragment.generic.ViewTextFragment
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import app.ui.binding.ListItemBinding
import app.ui.binding.PhotoItemBinding
import app.display.describeChange
import app.display.displayEmailOrEmpty
import app.display.emptyListVisibility
import app.display.fileTypeLabel
import app.display.formatUpdateDate
import app.display.listState
import app.display.mediaIconRes
import app.display.notesOrEmpty
import app.display.notesVisibility
import app.display.previewName
import app.display.statusLabelRes
import app.display.userSummary
import events.ErrorEvent
import app.ui.helpers.dpToPxFromView
import app.upload.FileModel
import app.ui2.provideForFragment
import app.ui2.provideForFragmentId
import java.text.DateFormat
import app.listmodels.ApiError
import app.listmodels.ListState
import hooks.ListLoadable
import hooks.ListRefreshable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import app.paging.EndlessScrollListener
import app.epoxy.showFragmentError
import app.epoxy.getThemeAttrData
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.taskedit.DocumentWizardPage
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

class ViewRequestUpdatesFragment : BaseListFragment<Pair<TaskUpdateDTO, TaskUpdateDTO>>(), ListLoadable,
    ListRefreshable {

    companion object {
        /**
         * The id is stored under the key "id", the same key requestId reads back, so the two must
         * stay in step.
         */
        fun newInstance(id: Long): ViewRequestUpdatesFragment {
            val fragment = ViewRequestUpdatesFragment()

            val args = Bundle()
            args.putLong("id", id)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Each getter looks the view up in currentView on every access instead of caching it, so it
     * follows whichever view hierarchy is current.
     */
    val loadingView: View? get() = currentView().loadingFrame()
    val refreshLayout: SwipyRefreshLayout? get() = currentView().swipeRefresh()
    val errorView: View? get() = currentView().emptyContainer()
    val countView: TextView? get() = currentView().emptyTitle()
    val messageView: TextView? get() = currentView().emptyInstructions()
    val headerImage: ImageView? get() = currentView().emptyImage()

    /**
     * Assigned in configureList, which also registers it as a scroll listener on the list.
     */
    var paging: EndlessScrollListener? = null
    val dateFormat by inject<DateFormat>(named("dateTime"))

    override val viewModel by viewModel<DocumentWizardPage.BaseDocumentPage>()
    /**
     * Always an empty string.
     */
    val query: String get() = ""

    override val adapter: FileAdapter<Pair<TaskUpdateDTO, TaskUpdateDTO>> =
        object :
            FileAdapter<Pair<TaskUpdateDTO, TaskUpdateDTO>>(R.layout.binding_list_item) {

            override fun bindItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                request: Pair<TaskUpdateDTO, TaskUpdateDTO>
            ) {
                // Holders that do not carry a ListItemBinding are left unbound.
                val binding = (holder as? BindingViewHolder)?.binding as? ListItemBinding ?: return

                // describeChange gets two string lookups: a plain getString and a vararg form that
                // spreads the argument array into getString.
                UiEventTracker.setTextSafely(binding.badge, request.describeChange(::getString) { id, args -> getString(id, *args) })

                provideForFragment(request.userSummary().profilePhotoUrl).loadInto(binding.avatar)
                binding.cover.setImageResource(request.userSummary().statusLabelRes())

                UiEventTracker.setTextSafely(binding.caption, request.userSummary().displayEmailOrEmpty())

                binding.label.visibility = request.notesVisibility
                UiEventTracker.setTextSafely(binding.label, request.notesOrEmpty())

                // Ellipsizing is cleared first so that, once the label is laid out, lineCount
                // counts the whole note and not a truncated one.
                binding.label.ellipsize = null
                // Notes longer than five lines are cut off; the extra view then opens the full text.
                binding.label.post {
                    // The check runs inside post because lineCount is only known after layout; for
                    // example, a seven-line note shows the time view and is truncated to five
                    // lines, while a four-line note hides it.
                    if (binding.label.lineCount > 5) {
                        binding.time.isVisible = true
                        binding.label.ellipsize = TextUtils.TruncateAt.END
                        binding.label.maxLines = 5
                        binding.time.setOnClickListener {
                            UiEventTracker.onViewClick(it)
                            // Opens ViewTextFragment's intent with the full, untruncated notes
                            // text.
                            binding.root.context?.let<Context, Unit?> {
                                startActivity(ViewTextFragment.createIntent(it, request.notesOrEmpty()))
                            }
                        }
                    } else {
                        binding.time.isVisible = false
                    }
                }
                UiEventTracker.setTextSafely(binding.subtitle, request.formatUpdateDate(dateFormat))

                binding.list.visibility = request.emptyListVisibility()

                // The file list for this update, handed to the nested adapter below.
                val photos: ListState = request.listState()

                // A new nested adapter is built on every bind of the outer row and replaces the
                // previous one on binding.list.
                val photoAdapter =
                    object : FileAdapter<FileDTO>(R.layout.binding_photo_item) {

                        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
                            return PhotoItemBinding.bind(view).createBindingHolder()
                        }

                        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: FileDTO) {
                            val binding = (holder as? BindingViewHolder)?.binding as? PhotoItemBinding ?: return

                            // The image is loaded by preview name and file type label; the
                            // placeholder callback clears any color filter left on the photo view.
                            provideForFragmentId(
                                data.previewName,
                                data.fileTypeLabel
                            ).withPlaceholderProvider { binding.clearPhotoTint() }.loadInto(binding.photoImage)

                            binding.photoImage.setOnClickListener {
                                onPhotoClicked(data, it)
                            }
                            // mediaIconRes is used directly as the visibility value of the
                            // thumbnail overlay.
                            binding.thumbnailImage.visibility = data.mediaIconRes
                        }

                        private fun PhotoItemBinding.clearPhotoTint() {
                            photoImage.clearColorFilter()
                        }

                        private fun onPhotoClicked(
                            request: FileDTO,
                            view: View
                        ) {
                            UiEventTracker.onViewClick(view)

                            // The tapped file goes to the view model; opening a viewer is left to
                            // the streams subscribed in onStart.
                            viewModel.setFile(request)
                        }
                    }

                photoAdapter.render(photos, view)

                binding.list.setAdapter(photoAdapter)
                // Lays the nested files out in a single horizontal row.
                binding.list.layoutManager = LinearLayoutManager(binding.list.context, LinearLayoutManager.HORIZONTAL, false)

            }

            // Builds a text description of a row from text already bound into it, for example
            // "Updated Call me 1/2/24 10:00" from badge, label and subtitle joined by single
            // spaces.
            override fun describeItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                item: Pair<TaskUpdateDTO, TaskUpdateDTO>
            ): CharSequence {
                // Rows without a ListItemBinding are described as an empty string.
                val binding = (holder as? BindingViewHolder)?.binding as? ListItemBinding ?: return ""

                return "${binding.badge.text} ${binding.label.text} ${binding.subtitle.text}"
            }

            override fun createViewHolder(view: View): RecyclerView.ViewHolder {
                return ListItemBinding.bind(view).createBindingHolder()
            }
        }

    val title: String get() = getString(R.string.file_updates)

    /**
     * Asks the view model to refresh its data.
     */
    fun onRetry() = viewModel.refresh()

    /**
     * The id must reach the view model before super.onCreate, so the base class's setup sees a
     * view model that already knows which item it is for.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel.setFileId(requestId)

        super.onCreate(savedInstanceState)
    }

    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    private val requestId get() = arguments?.getLong("id") ?: 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Adds 16dp of top padding and 8dp of bottom padding to the base list, and gives it the
        // theme's window background color.
        currentView().list().setPadding(0, view.dpToPxFromView(16), 0, view.dpToPxFromView(8))
        currentView().list().setBackgroundColor(view.context.getThemeAttrData(android.R.attr.windowBackground))

        return view
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        // The uploadStep values must be FileModel and the fileStep values must be Pair<String,
        // String>; the casts throw otherwise. Only ErrorEvent values from fetch() reach
        // observeErrors.
        viewStore.apply {
            add(
                viewModel.uploadStep.subscribe { openFile(it as FileModel) },
                viewModel.fileStep.subscribe { @Suppress("UNCHECKED_CAST") openPhoto(it as Pair<String, String>) },
                viewModel.fetch().ofType(ErrorEvent::class.java).subscribe { observeErrors(it) }
            )
        }
        super.onStart()
    }

    fun onSwipe(direction: SwipeDirection) {
        // All paging and refresh directions go to the view model, which decides what to load.
        viewModel.navigate(direction)
    }

    private fun openFile(file: FileModel) {
        // Nothing is started if the fragment is no longer attached to a context.
        context?.let {
            startActivity(FileActivity.createIntent(it, file, shouldDisplayViewOption = true, willDownload = true))
        }
    }

    private fun openPhoto(photo: Pair<String, String>) {
        context?.let {
            // The pair's first and second strings become PhotoActivity's two arguments, in that
            // order.
            startActivity(PhotoActivity.createIntent(it, photo.first, photo.second))
        }
    }

    private fun observeErrors(event: ErrorEvent<*>) {
        // consume delivers the payload to showError, which casts it to ApiError.
        event.consume { showError(it as ApiError) }
    }

    private fun showError(error: ApiError) {
        showFragmentError(error)
    }


    // The list roles BaseListFragment drives (hooks.*): pull-to-refresh, the empty and loading
    // views, and the end of a load.
    override fun attachSwipeRefresh(swipeRefresh: SwipyRefreshLayout?) {
        // Every refresh gesture, whether top or bottom, goes to onSwipe with its direction.
        swipeRefresh?.setOnRefreshListener { direction -> onSwipe(direction) }
    }

    override fun showEmpty(empty: Boolean) {
        errorView?.isVisible = empty
    }

    override fun showLoading(loading: Boolean) {
        loadingView?.isVisible = loading
    }

    override fun configureList(list: RecyclerView) {
        // When the scroll listener reports that more is needed, it acts like a bottom swipe, so
        // paging and a pull from the bottom share one path.
        paging = object : EndlessScrollListener(list.layoutManager) {
            override fun onLoadMore(page: Int, totalItemCount: Int, recyclerView: RecyclerView) = onSwipe(SwipeDirection.BOTTOM)
        }.also { list.addOnScrollListener(it) }
    }

    override fun onRefreshRequested() {
        // Stops the refresh spinner and keeps the swipe layout enabled for the next gesture.
        refreshLayout?.isRefreshing = false
        refreshLayout?.isEnabled = true
    }

}
