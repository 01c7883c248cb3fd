/*
 * Shows one request as a pull-to-refresh list driven by a TimeSlotView view model. onCreate points
 * the epoxy controller's listener at the view model, passes the request id and starts a refresh,
 * while onStart subscribes to the view model's streams and routes each one to a single UI action:
 * setting the title, binding list data, opening screens or dial and email intents, or showing
 * dialogs. The schedule screen is opened through an activity result launcher, and its result is
 * written back into the view model as an all-day flag or a time slot. mBinding is set only in
 * onCreateView, so handlers that touch it need the view to exist.
 */
package com.almedor.resident.fragment.requests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import app.epoxy.showMessage
import app.epoxy.getThemeAttrData
import dialogs.errorDialog
import app.events.ErrorEvent
import app.events.Event
import app.dialogs.DialogOwner
import dialogs.setProgressDialogVisible
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.photos.PhotosViewModel
import app.resources2.ResourceIds
import app.share.IntentHelper
import app.taskedit.TimeSlotView
import app.ui.binding.RecyclerRefreshBinding
import app.ui.helpers.DialogBuilders
import app.ui.helpers.dpToPxFromFragment
import app.util3.UiEventTracker
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PhotosActivity
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.ResidentScheduledDayDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.UserSummaryDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.ViewTextFragment
import com.almedor.resident.fragment.requestScheduling.ScheduleAvailabilityFragment
import com.almedor.resident.view.epoxy.controllers.BaseViewRequestController
import com.almedor.resident.view.epoxy.controllers.ViewRequestController
import app.upload.FileModel

open class ViewRequestFragment : BaseFragment(), DialogOwner {

    companion object {
        private val idKey = "id"

        /**
         * Exposes the argument key to subclasses, so their factories can write the same entry that
         * requestId reads.
         */
        @JvmStatic
        protected val key: String
            get() = idKey

        /**
         * Stores the id in the arguments bundle under the key that requestId reads back, so it
         * survives fragment re-creation.
         */
        fun newInstance(id: Long): ViewRequestFragment {
            val fragment = ViewRequestFragment()
            val bundle = Bundle()
            bundle.putLong(key, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mBinding: RecyclerRefreshBinding
    /**
     * Required by DialogOwner.
     */
    override var dialog: MaterialDialog? = null

    /**
     * Open so a subclass can supply another BaseViewRequestController; onCreate sets its listener
     * to the view model in either case.
     */
    open val controller: BaseViewRequestController = ViewRequestController()
    private val viewModel by viewModel<TimeSlotView.TimeSlotViewBase>()
    /**
     * Yields 0 when the arguments are null or lack the key, for example when the fragment is built
     * without newInstance, and that 0 is what setId receives.
     */
    private val requestId: Long
        get() = arguments?.getLong(idKey) ?: 0L

    // Applies the all-day flag or the time slot picked on the schedule screen
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val pair = ScheduleAvailabilityFragment.parseResult(result.resultCode, result.data)
        // A null pair leaves the view model unchanged.
        if (pair != null) {
            val time: ResidentScheduledTimeSlotDTO? = pair.first
            val allDay: Boolean? = pair.second
            // All-day takes priority, so a time slot returned with allDay true is ignored; a false
            // or null flag falls through to the slot.
            if (allDay == true) {
                viewModel.setAllDay(true)
                return@registerForActivityResult
            }
            if (time != null) {
                viewModel.setTimeSlot(time)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, since the fragment manager attaches the returned
        // root.
        val binding = RecyclerRefreshBinding.inflate(inflater, container, false)
        // Bottom padding of 16dp keeps the last item off the screen edge.
        binding.recyclerView.setPadding(0, 0, 0, dpToPxFromFragment(16))
        setupRefresh(binding)
        setupList(binding)
        // Assigned only after both setup calls, and the handlers that read mBinding depend on this
        // assignment.
        mBinding = binding
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is set before the refresh so controller callbacks reach the view model;
        // loading starts here, before the views exist, and results are observed only from onStart.
        controller.listener = viewModel
        viewModel.setId(requestId)
        viewModel.onRefresh()
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Every subscription goes into viewStore; the casts inside them are unchecked, so an item
        // of an unexpected type throws in that subscriber.
        viewStore.add(
                viewModel.observeStart().subscribe { showTitle(it) },
                viewModel.observeEnd().subscribe { setEmptyViewVisibility(it) },
                viewModel.observeRecurrence().subscribe { bindTaskData(it) },
                viewModel.observeNotes().subscribe { openTextScreen(it) },
                viewModel.observeFileUploads().subscribe { openPhotos(it) },
                viewModel.observePhotos().subscribe { openFile(it) },
                viewModel.observeLoading().subscribe { openRequestFiles(it as Event) },
                viewModel.observeDetails().subscribe { showSuccessMessage(it) },
                viewModel.observeTimeSlots().subscribe { showWarningMessage(it) },
                viewModel.observeTitle().subscribe { showLoadingDialog(it) },
                viewModel.observeSaveState().subscribe { @Suppress("UNCHECKED_CAST") handleErrorResult(it as ErrorEvent<Event>) },
                viewModel.observeTimeSlotLoading().subscribe { @Suppress("UNCHECKED_CAST") showScheduleDialog(it as List<Any>) },
                viewModel.observeAllDay().subscribe { @Suppress("UNCHECKED_CAST") handleRetryResult(it as ErrorEvent<Event>) },
                viewModel.observeError().subscribe { @Suppress("UNCHECKED_CAST") bindErrorListener(it as ErrorEvent<Int>) }
        )
    }


    private fun showTitle(title: String) {
        getActionBarCompat()?.setTitle(title)
    }

    /**
     * The event's content is not read; only requestId reaches the files screen.
     */
    private fun openRequestFiles(event: Event) {
        context?.let {
            startActivity(ViewRequestFilesFragment.createIntent(it, requestId))
        }
    }

    private fun showSuccessMessage(message: String) {
        // The emitted string is used as the number to dial.
        IntentHelper.DialIntents.dial(message).launch(callbackHost)
    }

    private fun showWarningMessage(message: String) {
        // The emitted string is handed to the email compose intent.
        IntentHelper.EmailIntents.composeEmail(message).launch(callbackHost)
    }

    private fun showLoadingDialog(showLoading: Boolean) {
        setProgressDialogVisible(showLoading, getString(ResourceIds.loadingText))
    }

    private fun setEmptyViewVisibility(visibility: Int) {
        mBinding.frame.visibility = visibility
    }

    private fun handleErrorResult(error: ErrorEvent<Event>) {
        // The message is shown through consume, so the ErrorEvent decides whether the block runs.
        error.consume { showMessage(getString(ResourceIds.requestMessage)) }
    }

    private fun showScheduleDialog(states: List<Any>) {
        context?.let {
            // Passes the view model's current time slot, all-day flag and date with the day list;
            // whatever the schedule screen returns arrives through startForResult.
            startForResult.launch(ScheduleAvailabilityFragment.createIntent(it, 1L, viewModel.getTimeSlot(), viewModel.getAllDay(), viewModel.getDate(), @Suppress("UNCHECKED_CAST") (states as List<ResidentScheduledDayDTO>)))
        }
    }

    private fun handleRetryResult(error: ErrorEvent<Event>) {
        error.consume { onConfirmRetry(it) }
    }

    private fun onConfirmRetry(event: Event) {
        // The event's content is not read; every consumed retry shows the same confirm dialog.
        showConfirmDialogPlaceholder()
    }

    private fun bindErrorListener(error: ErrorEvent<Int>) {
        error.consume { errorDialog(it) }
    }


    private fun bindTaskData(data: Triple<TaskDTO?, List<Any>, LoginSettingsDTO?>) {
        // Stops the pull-to-refresh spinner once data arrives, which ends a refresh started in
        // setupRefresh.
        mBinding.refreshLayout.isRefreshing = false
        val (task, files, settings) = data
        @Suppress("UNCHECKED_CAST")
        controller.setData(task, files as List<UserSummaryDTO>, settings)
    }

    private fun openTextScreen(text: String) {
        context?.let {
            startActivity(ViewTextFragment.createIntent(it, text))
        }
    }

    private fun openPhotos(event: PhotosViewModel) {
        context?.let {
            startActivity(PhotosActivity.createIntent(it, event))
        }
    }

    private fun openFile(model: FileModel) {
        context?.let {
            startActivity(FileActivity.createIntent(it, model, true, true))
        }
    }

    private fun setupList(binding: RecyclerRefreshBinding) {
        binding.recyclerView.run {
            // Uses the theme's window background colour so the list matches the screen behind it.
            setBackgroundColor(binding.root.context.getThemeAttrData(android.R.attr.windowBackground))
            layoutManager = LinearLayoutManager(binding.root.context)
            adapter = controller.adapter
        }
        // Gives the list an empty initial state before any view model data arrives.
        controller.setData(null, emptyList(), null)
    }

    private fun setupRefresh(binding: RecyclerRefreshBinding) {
        binding.refreshLayout.run {
            // A pull calls setRecurrence on the view model, and the spinner stays until
            // bindTaskData receives data.
            setOnRefreshListener { viewModel.setRecurrence(it) }
        }
    }

    private fun showConfirmDialogPlaceholder() {
        // When createNetworkFactory returns null, the method returns early and no dialog is shown.
        val context = createNetworkFactory() ?: return
        // The shown dialog is registered with the request cache rather than stored in the dialog
        // field.
        getRequestCache().addDialogs(
                DialogBuilders.create(context)
                        .title(ResourceIds.confirmDialogTitle)
                        .content(ResourceIds.confirmDialogContent)
                        .positiveText(ResourceIds.okButton)
                        .show()
        )
    }

}
