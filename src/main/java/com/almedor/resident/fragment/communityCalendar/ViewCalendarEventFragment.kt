/*
 * Shows one community calendar event as a pull-to-refresh list. createIntent stores the event id
 * and calendar type in the fragment arguments, and onCreate passes both to the view model and
 * starts loading before any view exists. onCreateView inflates the binding and stores it in
 * mBinding, which the onStart subscriptions and the onViewCreated click listeners read, so the
 * view must be created before either runs. Each view model stream drives one UI effect: container
 * or button visibility, rendering through the controller, opening file, photo or request screens,
 * showing errors, or launching a calendar insert intent.
 */
package com.almedor.resident.fragment.communityCalendar

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.ViewContract
import app.epoxy.getThemeAttrData
import app.epoxy.applyWindowInsets
import dialogs.errorDialog
import app.resources2.ResourceIds
import app.share.IntentHelper
import app.calendar3.ViewCalendarEventViewModel
import app.ui.binding.RefreshListBinding
import app.util3.UiEventTracker
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PhotosActivity
import com.almedor.resident.activity.requests.RequestActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.epoxy.controllers.communityCalendar.BaseViewCalendarEventController
import com.almedor.resident.view.epoxy.controllers.communityCalendar.ViewCalendarEventController
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import hosts.SwipeRefreshHost
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

class ViewCalendarEventFragment : BaseFragment(), SwipeRefreshHost {
    companion object {
        private val idKey = "id"
        private val calendarTypeKey = "calendarType"

        /**
         * FragmentActivity hosts this fragment by its class name and hands over the bundle; the
         * eventId and calendarType getters read it back with the same keys.
         */
        fun createIntent(
            context: Context,
            id: String,
            calendarType: Int
        ): Intent {
            return FragmentActivity.createIntent(
                context, ViewCalendarEventFragment::class.java.name, fragmentArgs = Bundle().apply {
                    putString(idArgKey, id)
                    putInt(calendarTypeArgKey, calendarType)
                }
            )
        }

        /**
         * Lets createIntent and the argument getters share one set of key strings, so writing and
         * reading cannot drift apart.
         */
        protected val calendarTypeArgKey: String
            protected get() = calendarTypeKey

        protected val idArgKey: String
            protected get() = idKey
    }

    private val controller: BaseViewCalendarEventController = ViewCalendarEventController()
    private val viewModel: ViewContract.ViewContractBase by viewModel()

    /**
     * Yields an empty string when there are no arguments or no id, so setEventId always gets a
     * non-null value.
     */
    private val eventId: String
        get() = arguments?.getString(idArgKey) ?: ""

    /**
     * Gives 0 both when arguments are null and when the key is missing, because getInt defaults to
     * 0.
     */
    private val calendarType: Int
        get() = arguments?.getInt(calendarTypeArgKey) ?: 0

    /**
     * Calling setData(null) gives the controller an initial state before any event is emitted.
     */
    private fun setupRecyclerView(binding: RefreshListBinding) {
        val ctx = binding.listView.context

        binding.listView.setBackgroundColor(
            ctx.getThemeAttrData(
                android.R.attr.windowBackground
            )
        )
        binding.listView.layoutManager = LinearLayoutManager(ctx)
        binding.listView.adapter = controller.adapter

        controller.setData(null)
    }

    private lateinit var mBinding: RefreshListBinding
    /**
     * Clears the refresh spinner on each new event state, so a pull ends as soon as the state
     * stream emits.
     */
    private fun showEvent(event: ViewCalendarEventViewModel) {
        mBinding.swipeRefreshLayout.isRefreshing = false
        controller.setData(event)
    }

    /**
     * The controller's item actions go straight to the view model, and getContext resolves the
     * activity only when called; requireActivity throws if the fragment is detached at that point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        controller.listener = viewModel
        controller.getContext = { requireActivity() }

        // The id and type are set before loadEvent so that the load uses them.
        viewModel.setEventId(eventId)
        viewModel.setCalendarType(calendarType)
        viewModel.loadEvent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            RefreshListBinding.inflate(inflater, container, false).apply {
                listView.setPadding(0, 0, 0, 0)
                setupRefreshLayout(swipeRefreshLayout)
                setupRecyclerView(this)
            }

        // mBinding is lateinit, so reading it before this assignment throws; onStart and
        // onViewCreated rely on this running first.
        this.mBinding = view
        return view.root
    }

    override fun getSwipeRefreshLayout(): SwipyRefreshLayout =
        mBinding.swipeRefreshLayout

    /**
     * The swipe direction is ignored, and any pull calls onClose.
     */
    override fun onSwipeRefresh(direction: SwipeDirection) {
        viewModel.onClose()
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Every subscription goes into viewStore. For the action stream, a missing name or
        // description becomes an empty string and a missing start or end time becomes the current
        // Date.
        viewStore.addAll(
                viewModel.getResultFlow().subscribe {
                    // The emitted value is assigned directly as a visibility, so this stream
                    // carries View visibility constants.
                    mBinding.listContainer.visibility = it
                    getActionBarCompat()?.setTitle(ResourceIds.calendarEventTitle)
                },
            viewModel.getStateFlow().subscribe { showEvent(it) },
            viewModel.getLoadingFlow().subscribe { file ->
                context
                    ?.let { ctx -> startActivity(FileActivity.createIntent(ctx, file, true, true)) }
            },
            viewModel.getEventFlow().subscribe { photos ->
                context
                    ?.let { ctx -> startActivity(PhotosActivity.createIntent(ctx, photos)) }
            },
            viewModel.getContentFlow().subscribe { it.consume(this::errorDialog) },
            viewModel.getActionFlow().subscribe { IntentHelper.CalendarIntents.insertEvent(it.name.orEmpty(), it.description.orEmpty(), it.startTime ?: Date(), it.endTime ?: Date(), it.isAllDay).launch(callbackHost) },
            viewModel.getSubtitleFlow().subscribe {
                // Navigation is skipped when the fragment has no context, for example after
                // detaching.
                context
                    ?.let { ctx -> startActivity(RequestActivity.createIntent(ctx, it)) }
            },
            viewModel.getTitleFlow().subscribe { mBinding.actionButton.visibility = it },
            viewModel.getErrorFlow().subscribe { mBinding.retryButton.visibility = it }
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Applies window insets to the root view once it exists.
        view.applyWindowInsets()
        val b = mBinding
        b.actionButton.setOnClickListener { v: View ->

            UiEventTracker.onViewClick(v)
             // The action button calls hideLoading, and the click is logged first.
             viewModel.hideLoading()
        }

        b.retryButton.setOnClickListener { v: View ->

            UiEventTracker.onViewClick(v)
             // The retry button asks the view model to retry, and its visibility comes from the
             // error stream.
             viewModel.onRetry()
        }
    }
}
