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
import app.epoxy.ErrorDialogs
import app.display.FileDtoUtils
import app.ui2.provideForContext
import app.listmodels.ListViewModel
import org.koin.android.ext.android.inject
import app.paging.EndlessScrollListener
import app.core2.StateHolder
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import views.ListFragmentView
import views.ScrollListView

/**
 * Document search screen with two lists: recent searches in mBinding.list and search results in
 * searchResultsList.
 */
class SearchDocumentsFragment : BaseListFragment<FileDTO>(), ListFragmentView, ScrollListView {
    private val fileAdapter: FileAdapter<FileDTO>
    private val mRecentSearchesAdapter: FileAdapter<String>
    private var listener: EndlessScrollListener? = null
    private val emptyImageRes = R.drawable.ic_empty_search
    private lateinit var mBinding: RecyclerBinding
    private lateinit var mSearchView: SelfClosingSearchView
    override fun createListView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BaseListFragment.IView {
        mBinding = RecyclerBinding.inflate(inflater, container, false)
        with(mBinding.list) {
            // The recent-searches adapter goes on mBinding.list. The results list is a different
            // view, the one returned as recyclerView below.
            adapter = mRecentSearchesAdapter
            layoutManager = LinearLayoutManager(context)
        }
        return object : BaseListFragment.IView {
            override val root: View = mBinding.root
            override val loadingView: FrameLayout = mBinding.loading
            override val emptyContainerView: View = mBinding.header.root
            override val emptyImageView: ImageView = mBinding.header.emptyListImage
            override val emptyTitleView: TextView = mBinding.header.emptyListTitle
            override val emptyInstructionsView: TextView = mBinding.header.emptyListInstructions
            override val recyclerView: RecyclerView = mBinding.searchResultsList
            /**
             * Null means this screen has no pull-to-refresh.
             */
            override val swipeRefresh: SwipyRefreshLayout? = null
        }
    }

    override fun getEmptyView(): View = listView.emptyContainerView

    override fun getEmptyImageView(): ImageView = listView.emptyImageView

    override fun getEmptyTitleView(): TextView = listView.emptyTitleView

    override fun getEmptyInstructionsView(): TextView = listView.emptyInstructionsView

    override fun getEmptyTitleText(): String = getString(R.string.empty_search_title)

    override fun getEmptyInstructionsText(): String = getString(R.string.empty_search_instructions)

    override fun getEmptyImageRes(): Int = emptyImageRes

    override fun getFileAdapter(): FileAdapter<FileDTO> = fileAdapter

    override fun onScrollPosition(position: Int) {
        // Both interfaces can supply this member, so the ScrollListView default is named
        // explicitly.
        super<ScrollListView>.onScrollPosition(position)
    }

    override fun loadMore() {
        presenter.loadNextPage()
    }

    override fun setEndlessScrollListener(listener: EndlessScrollListener) {
        this.listener = listener
    }

    override fun getEndlessScrollListener(): EndlessScrollListener? = listener

    override fun refreshList() {
        // The ListFragmentView default is chosen explicitly over any other inherited one.
        super<ListFragmentView>.refreshList()
    }

    override fun setUpRecyclerView(view: RecyclerView) {
        super<ListFragmentView>.setUpRecyclerView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, so it runs once per fragment instance rather than on every start.
        presenter.onRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items added earlier, such as by the host activity, so only the search menu is
        // shown.
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search field is opened right away
        val menuItem = menu.findItem(R.id.action_search)
        // The item is expanded before its action view is read, so the search field opens at once.
        menuItem.expandActionView()
        // This throws if menu_search's action view is not a SelfClosingSearchView. It must be set
        // before any recent-search row is clicked.
        mSearchView = menuItem.actionView as SelfClosingSearchView
        mSearchView.queryHint = getString(R.string.enter_keyword)
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning true tells SearchView the submit was handled, so its default action is
                // skipped.
                return presenter.isAllowed(query)
            }

            override fun onQueryTextChange(term: String): Boolean {
                return presenter.isEnabled(term)
            }
        })
        // Closing the search field leaves the screen through the activity's back dispatcher.
        mSearchView.goBack = {
            val activity: ComponentActivity? = (activity as ComponentActivity?)
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        mSearchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
            .setOnClickListener {
                UiEventTracker.trackClick(it)
                // false clears the text without submitting an empty query. The presenter is then
                // reset on its own.
                mSearchView.setQuery("", false)
                presenter.reset()
            }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        disposables.addAll(
            presenter.current.subscribe {
                mRecentSearchesAdapter.submitState(
                    ListViewModel(
                        it
                    )
                )
            },
            presenter.result.subscribe {
                // These streams emit View visibility constants that are applied directly.
                mBinding.container.visibility = it
            },
            presenter.pending.subscribe {
                mBinding.searchResultsList.visibility = it
            },
            presenter.photoStream.subscribe {
                val context = context
                // Context is null once the fragment is detached. A request that arrives then is
                // dropped.
                if (context != null) {
                    startActivity(PhotosActivity.createIntent(context, it))
                }
            },
            presenter.fileStream.subscribe {
                val context = context
                if (context != null) {
                    startActivity(FileActivity.createIntent(context, it, true, true))
                }
            },
            presenter.errorStream.subscribe {
                it.consume { error ->
                    ErrorDialogs.showFragmentError(
                        this@SearchDocumentsFragment, error
                    )
                }
            },
            presenter.source.subscribe { mBinding.loading.visibility = it },
            presenter.selected.subscribe {
                mBinding.header.root.visibility = it
            }
        )
        // All subscriptions are made before start, so values emitted when starting reach this
        // fragment.
        presenter.start()
    }

    /**
     * Koin's inject is lazy. The presenter is resolved on first use, which is onCreate.
     */
    override val presenter: StateHolder.DefaultStateHolder by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, the options-menu callbacks above are never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(
                context,
                SearchDocumentsFragment::class.java.getName(),
                iconRes = R.drawable.ic_toolbar_navigation
            )
        }
    }

    /**
     * Both adapters are vals, so they are built here when the fragment is constructed, before any
     * view exists.
     */
    init {
        fileAdapter = object : FileAdapter<FileDTO>(R.layout.item_document) {
            override fun createHolder(view: View): RecyclerView.ViewHolder {
                return createBindingHolder(AvatarCardBinding.bind(view))
            }

            override fun bindItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: FileDTO
            ) {
                val itemHolder = holder as? BindingViewHolder<*>
                // A holder without an AvatarCardBinding is left unbound.
                val binding = itemHolder?.binding as? AvatarCardBinding
                if (binding != null) {
                    // Images load only while a context is attached. Otherwise the row keeps its
                    // previous images.
                    this@SearchDocumentsFragment.context?.provideForContext(FileDtoUtils.getPreviewName(data))
                        ?.loadInto(binding.image)
                    this@SearchDocumentsFragment.context?.provideForContext(FileDtoUtils.getFileTypeLabel(data))
                        ?.loadInto(binding.placeholder)
                    UiEventTracker.setTextSafely(binding.subtitleText, FileDtoUtils.getDisplayTitle(data))
                    UiEventTracker.setTextSafely(binding.titleText, presenter.formatFileDate(data))
                    binding.contentLayout.setOnClickListener {
                        UiEventTracker.trackClick(it)
                        presenter.onFileReceived(data)
                    }
                }
            }

            override fun itemTitle(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: FileDTO
            ): CharSequence {
                return FileDtoUtils.getDisplayTitle(data)
            }
        }
        mRecentSearchesAdapter = object : FileAdapter<String>(R.layout.item_recent_search) {
            override fun createHolder(view: View): RecyclerView.ViewHolder {
                return createBindingHolder(LabelBinding2.bind(view))
            }

            override fun bindItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: String
            ) {
                val itemHolder = holder as? BindingViewHolder<*>
                val binding = itemHolder?.binding as? LabelBinding2
                if (binding != null) {
                    UiEventTracker.setTextSafely(binding.labelText, data)
                    binding.root.setOnClickListener {
                        UiEventTracker.trackClick(it)
                        // Passing true submits at once, which runs onQueryTextSubmit with the
                        // tapped label.
                        mSearchView.setQuery(
                            binding.labelText.text,
                            true
                        )
                    }
                }
            }

            override fun itemTitle(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: String
            ): CharSequence {
                return data
            }
        }
    }
}
