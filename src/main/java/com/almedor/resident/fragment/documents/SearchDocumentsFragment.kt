/*
 * Shows a document search screen with three parts: a search field in the options menu, a list of
 * recent search terms and a list of matching files, all driven by one injected state holder. Query
 * edits, submits, close-button taps and row clicks go to the presenter. In onStart the fragment
 * subscribes to the presenter's streams. These streams set the visibility of the container, result
 * list, loading frame and empty header, feed recent terms into their adapter, open photo or file
 * screens and show errors. Both adapters are built in the init block, and the base class gets the
 * result list, loading frame and empty views through the IView returned by setupViewBinding.
 */
package com.almedor.resident.fragment.documents

import app.ui.FileAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PhotosActivity
import com.almedor.resident.data.FileDTO
import com.almedor.resident.fragment.BaseListFragment
import com.almedor.resident.view.SelfClosingSearchView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import app.ui.binding.AvatarCardBinding
import app.ui.binding.LabelBinding2
import app.ui.binding.RecyclerBinding
import app.epoxy.showFragmentError
import app.display.displayTitle
import app.display.fileTypeLabel
import app.display.previewName
import app.photos.PhotosViewModel
import app.upload.FileModel
import app.ui2.provideForContext
import app.listmodels.ListViewModel
import org.koin.android.ext.android.inject
import app.paging.EndlessScrollListener
import app.core2.StateHolder
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

class SearchDocumentsFragment : BaseListFragment<FileDTO>() {
    private val fileAdapter: FileAdapter<FileDTO>
    /**
     * Holds recent search terms and is attached to mBinding.list, while the list handed to the
     * base class through IView.list() is secondList.
     */
    private val mRecentSearchesAdapter: FileAdapter<String>
    private var listener: EndlessScrollListener? = null
    private val emptyImageRes = R.drawable.ic_empty_search
    private lateinit var mBinding: RecyclerBinding
    /**
     * Assigned only in onPrepareOptionsMenu, but the recent-search click handler also reads it, so
     * the menu must be prepared before a term row can be tapped.
     */
    private lateinit var mSearchView: SelfClosingSearchView
    override fun setupViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BaseListFragment.IView {
        // attachToParent is false because the framework adds the returned root to the container
        // itself.
        mBinding = RecyclerBinding.inflate(inflater, container, false)
        with(mBinding.list) {
            adapter = mRecentSearchesAdapter
            layoutManager = LinearLayoutManager(context)
        }
        return object : BaseListFragment.IView {
            override val root: View = mBinding.root
            override fun loadingFrame(): FrameLayout = mBinding.frame
            override fun emptyContainer(): View = mBinding.header.root
            override fun emptyImage(): ImageView = mBinding.header.iconView
            override fun emptyTitle(): TextView = mBinding.header.primaryText
            override fun emptyInstructions(): TextView = mBinding.header.secondaryText
            override fun list(): RecyclerView = mBinding.secondList
            /**
             * Returning null gives the base class no swipe-to-refresh layout for this screen.
             */
            override fun swipeRefresh(): SwipyRefreshLayout? = null
        }
    }

    fun getEmptyView(): View? = currentView().emptyContainer()

    fun getEmptyImageView(): ImageView? = currentView().emptyImage()

    fun getEmptyTitleView(): TextView? = currentView().emptyTitle()

    fun getEmptyInstructionsView(): TextView? = currentView().emptyInstructions()

    fun getEmptyTitleText(): String = getString(R.string.empty_search_title)

    fun getEmptyInstructionsText(): String = getString(R.string.empty_search_instructions)

    fun getEmptyImageRes(): Int = emptyImageRes

    /**
     * Only the document adapter is exposed to the base class; the recent-search adapter is never
     * returned here.
     */
    override val adapter: FileAdapter<FileDTO> get() = fileAdapter

    /**
     * Only forwards to the presenter; nothing here touches the list directly.
     */
    fun loadMore() {
        presenter.loadNextPage()
    }

    fun setEndlessScrollListener(listener: EndlessScrollListener) {
        this.listener = listener
    }

    fun getEndlessScrollListener(): EndlessScrollListener? = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts a refresh at creation, before the view exists and before onStart subscribes to
        // any stream.
        presenter.onRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items already in the menu, so only menu_search's items remain.
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search field is opened right away
        val menuItem = menu.findItem(R.id.action_search)
        menuItem.expandActionView()
        // The cast requires menu_search to declare a SelfClosingSearchView as the action view; any
        // other class throws here.
        mSearchView = menuItem.actionView as SelfClosingSearchView
        mSearchView.queryHint = getString(R.string.enter_keyword)
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // True tells SearchView the submit is handled and false lets it run its default
                // action; the presenter decides which.
                return presenter.isAllowed(query)
            }

            override fun onQueryTextChange(term: String): Boolean {
                // The same handled-or-default choice applies to each text change.
                return presenter.isEnabled(term)
            }
        })
        // Going through the dispatcher lets registered back callbacks run first; with no activity
        // nothing happens.
        mSearchView.goBack = {
            val activity: ComponentActivity? = (activity as ComponentActivity?)
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // Setting this listener replaces the SearchView's own close handling: the text is cleared
        // without submitting and the presenter is reset instead. If the button isn't found, the
        // default behaviour stays.
        mSearchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
            ?.setOnClickListener {
                UiEventTracker.trackClick(it)
                mSearchView.setQuery("", false)
                presenter.reset()
            }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Every subscription is collected in the base class's disposables(). Each visibility
        // stream emits an Int that is assigned straight to a view's visibility.
        disposables().addAll(
            presenter.current.subscribe {
                // Each emission replaces all recent-search rows with the emitted terms wrapped in
                // a ListViewModel.
                mRecentSearchesAdapter.render(
                    ListViewModel(
                        it
                    ), view
                )
            },
            presenter.result.subscribe {
                mBinding.container.visibility = it
            },
            presenter.pending.subscribe {
                mBinding.secondList.visibility = it
            },
            presenter.errorStream.subscribe {
                // Navigation is skipped when the fragment has no context. The cast throws if the
                // stream emits anything other than a PhotosViewModel.
                val context = context
                if (context != null) {
                    startActivity(PhotosActivity.createIntent(context, it as PhotosViewModel))
                }
            },
            presenter.loadingStream.subscribe {
                val context = context
                if (context != null) {
                    // Opens the file screen with both flags true; the cast likewise requires a
                    // FileModel.
                    startActivity(FileActivity.createIntent(context, it as FileModel, true, true))
                }
            },
            presenter.fetch().subscribe {
                // Each emitted value is passed through consume, which hands its error to
                // showFragmentError.
                it.consume { error ->
                    showFragmentError(
                        error
                    )
                }
            },
            presenter.source.subscribe { mBinding.frame.visibility = it },
            presenter.selected.subscribe {
                mBinding.header.root.visibility = it
            }
        )
        // Called only after every subscription is in place, so anything start() pushes on a hot
        // stream already has a handler.
        presenter.start()
    }

    /**
     * Resolved lazily from Koin. viewModel returns this same instance, so the base class and this
     * fragment share one state holder.
     */
    val presenter: StateHolder.DefaultStateHolder by inject()

    override val viewModel: StateHolder.DefaultStateHolder get() = presenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this the options-menu callbacks above are not called, and the search field never
        // appears.
        setHasOptionsMenu(true)
        // The empty header, which the presenter shows when a search finds nothing, says so.
        getEmptyImageView()?.setImageResource(getEmptyImageRes())
        getEmptyTitleView()?.text = getEmptyTitleText()
        getEmptyInstructionsView()?.text = getEmptyInstructionsText()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            // Hosts this fragment in FragmentActivity by its class name, with a custom toolbar
            // navigation icon.
            return FragmentActivity.createIntent(
                context,
                SearchDocumentsFragment::class.java.getName(),
                navigationIcon = R.drawable.ic_toolbar_navigation
            )
        }
    }

    init {
        // Result rows show preview and type images, a title and a date; tapping a row hands its
        // FileDTO to the presenter.
        fileAdapter = object : FileAdapter<FileDTO>(R.layout.item_document) {
            override fun createViewHolder(view: View): RecyclerView.ViewHolder {
                return AvatarCardBinding.bind(view).createBindingHolder()
            }

            override fun bindItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: FileDTO
            ) {
                // The safe casts leave the row unbound if the holder is not an AvatarCardBinding
                // holder. A missing context skips only the two image loads.
                val itemHolder = holder as? BindingViewHolder
                val binding = itemHolder?.binding as? AvatarCardBinding
                if (binding != null) {
                    this@SearchDocumentsFragment.context?.provideForContext(data.previewName)
                        ?.loadInto(binding.coverImage)
                    this@SearchDocumentsFragment.context?.provideForContext(data.fileTypeLabel)
                        ?.loadInto(binding.avatarImage)
                    UiEventTracker.setTextSafely(binding.subtitleText, data.displayTitle)
                    // titleText gets the formatted date and subtitleText gets the display title,
                    // not the other way round.
                    UiEventTracker.setTextSafely(binding.titleText, presenter.formatFileDate(data))
                    binding.contentLayout.setOnClickListener {
                        UiEventTracker.trackClick(it)
                        presenter.onFileReceived(data)
                    }
                }
            }

            override fun describeItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: FileDTO
            ): CharSequence {
                // Returns the same display title that bindItem puts in subtitleText.
                return data.displayTitle
            }
        }
        // Recent-search rows show one term each.
        mRecentSearchesAdapter = object : FileAdapter<String>(R.layout.item_recent_search) {
            override fun createViewHolder(view: View): RecyclerView.ViewHolder {
                return LabelBinding2.bind(view).createBindingHolder()
            }

            override fun bindItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: String
            ) {
                val itemHolder = holder as? BindingViewHolder
                val binding = itemHolder?.binding as? LabelBinding2
                if (binding != null) {
                    UiEventTracker.setTextSafely(binding.labelText, data)
                    binding.root.setOnClickListener {
                        UiEventTracker.trackClick(it)
                        // Reads the term back from the label and submits it with true, which fires
                        // onQueryTextSubmit, so tapping a term runs the same path as typing it and
                        // pressing enter.
                        mSearchView.setQuery(
                            binding.labelText.text,
                            true
                        )
                    }
                }
            }

            override fun describeItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: String
            ): CharSequence {
                return data
            }
        }
    }
}
