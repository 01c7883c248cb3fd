/*
 * Shows the resident services list in an epoxy-backed RecyclerView and turns view-model stream
 * emissions into view changes, dialogs, messages and activity launches. onCreateView inflates the
 * binding. onViewCreated sets up the list, makes the view model the controller's listener and
 * seeds the controller with initial data. onStart registers every subscription in viewStore before
 * calling viewModel.start(). Because the subscribers and the empty-state getters read the lateinit
 * binding, they rely on onCreateView having run first.
 */
package com.almedor.resident.fragment.residentServices

import app.analytics2.RentReportingEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import binding.ResidentServicesBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.rentReporting.CreateRentReportingSubscriptionActivity
import com.almedor.resident.activity.rentersInsurance.PurchaseMSIInsuranceActivity
import com.almedor.resident.activity.rentersInsurance.RentersInsuranceActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.rentReporting.RentReportingSubscriptionUpdatePaymentFragment
import com.almedor.resident.fragment.rentersInsurance.NewRentersInsurancePolicyFragment
import com.almedor.resident.view.epoxy.controllers.ResidentServicesController
import app.core.ActionLauncher
import app.epoxy.applyWindowInsets
import app.epoxy.showMessage
import app.dialogs.setProgressDialog
import dialogs.errorDialog
import app.ui.helpers.DialogBuilders
import app.ui.helpers.dpToPxFromFragment
import app.ui.helpers.setPositiveCallbackWithDialog
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.resident.settings.SettingsContract
import app.share.IntentHelper
import app.subscription.ResidentServicesViewModel
import app.util3.UiEventTracker
import views.EmptyStateView
import app.dialogs.DialogOwner as MessageView

class ResidentServicesFragment : BaseFragment(), EmptyStateView, MessageView {

  companion object {
    fun newInstance(): ResidentServicesFragment {
      return ResidentServicesFragment()
    }
  }

  /**
   * Created with the fragment. Its adapter is attached in onViewCreated, and its data is replaced
   * whenever getRentersInsuranceErrors emits.
   */
  private val controller = ResidentServicesController()
  private val viewModel: SettingsContract.ResidentHomeViewModel by viewModel()
  /**
   * Assigned in onCreateView. Reading it before then throws UninitializedPropertyAccessException,
   * and that includes the empty-state getters below.
   */
  private lateinit var mBinding: ResidentServicesBinding
  private val service: ActionLauncher by inject()
  override var dialog: MaterialDialog? = null
  val titleResId: Int = ResourceIds.mt_sub_resident_services
  /**
   * These getters read the binding or resources on every access, so they only work while the view
   * exists and the fragment is attached.
   */
  override val emptyImageView: ImageView get() = mBinding.emptyState.emptyListImage
  override val emptyContainer: FrameLayout get() = mBinding.emptyState.root
  override val emptyTitleText: String get() = getString(StringIds.blank_resident_services_title)
  override val emptyMessageText: String get() = getString(StringIds.blank_resident_services_message)
  override val emptyTitleView: TextView get() = mBinding.emptyState.emptyListTitle
  override val emptyInstructionsView: TextView get() = mBinding.emptyState.emptyListInstructions
  private var rootView: View? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    mBinding = ResidentServicesBinding.inflate(inflater, container, false)
    return mBinding.root
  }

  override fun onStart() {
    UiEventTracker.trackFragmentAttached(this)
    super.onStart()
    // All streams are subscribed here, before viewModel.start() runs below, so anything emitted as
    // a result of start already has a listener.
    viewStore.add(
      viewModel.getServiceStream().subscribe { mBinding.loadingView.visibility = it },
      viewModel.recyclerVisibility().subscribe { mBinding.recyclerView.visibility = it },
      viewModel.refreshState().subscribe {
        // Swipe-to-refresh is disabled while a refresh is running. For example, true gives
        // isEnabled false and isRefreshing true, and a later false re-enables the gesture.
        mBinding.refreshLayout.isEnabled = !it
        mBinding.refreshLayout.isRefreshing = it
      },
      viewModel.getLoginSettingsErrors().subscribe { IntentHelper.UriIntents.viewUri(it).launch(this@ResidentServicesFragment.callbackHost) },
      viewModel.getRentReportingAccountStream().subscribe {
        // The dialog is kept in dialogs(). Its positive button calls onCancelSubscriptionRequested
        // on the view model.
        dialogs().add(
          DialogBuilders.create(dialogContext())
            .title(StringIds.help_center_section)
            .content(StringIds.contact_section_user_documents)
            .positiveText(StringIds.retry)
            .negativeText(StringIds.close)
            .setPositiveCallbackWithDialog { viewModel.onCancelSubscriptionRequested() }
            .show(),
        )
      },
      viewModel.getRentReportingStream().subscribe {
        // context?.let drops the emission when the fragment is detached, so nothing is launched.
        // The same guard is used by the launches below.
        context?.let { startActivity(RentersInsuranceActivity.createIntent(it)) }
      },
      viewModel.getMasterInsuranceStream().subscribe {
        context?.let { startActivity(PurchaseMSIInsuranceActivity.createIntent(it)) }
      },
      viewModel.getMasterInsuranceDetails().subscribe {
        context?.let { startActivity(NewRentersInsurancePolicyFragment.createIntent(it, true)) }
      },
      viewModel.getRentReportingErrors().subscribe {
        // A non-null resource id turns the progress dialog on with its resolved text. A null value
        // passes false with an empty string.
        setProgressDialog(it.value != null, it.value?.let { resId -> getString(resId) } ?: "") { requireContext() }
      },
      viewModel.getRentersInsuranceStream().subscribe {
        showMessage(getString(StringIds.error_dialog_message))
      },
      viewModel.getRentersInsurancePolicyStreamOut().subscribe { serviceId ->
        context?.let { startActivity(CreateRentReportingSubscriptionActivity.createIntent(it, serviceId)) }
      },
      viewModel.getServiceItemsStream().subscribe { serviceId ->
        context?.let { startActivity(RentReportingSubscriptionUpdatePaymentFragment.createIntent(it, serviceId)) }
      },
      viewModel.getLoginErrors().subscribe {
        // Each event is handled through handle and destructured into a title and a message. The
        // signup event is launched before the dialog is shown.
        it.handle { (title, message) ->
          service.launchAction(RentReportingEvents.INSTANCE.signupModalAppearedAfterDelay)
          dialogs().add(
            DialogBuilders.create(dialogContext())
              .title(title)
              .content(message)
              .positiveText(StringIds.get_signup_emails)
              .show(),
          )
        }
      },
      viewModel.getRentersInsuranceErrors().subscribe { controller.setData(it) },
      viewModel.resourceMessages().subscribe { showMessage(getString(it)) },
      viewModel.errors().subscribe {
        // Each error is handled through handle and passed to errorDialog.
        it.handle(this::errorDialog)
      },
    )
    // Called on every onStart, after the subscriptions above are in place.
    viewModel.start()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.applyWindowInsets()
    rootView = view

    mBinding.recyclerView.apply {
      // Adds 12dp of top and bottom padding. clipToPadding is false so that list items can scroll
      // through the padded area.
      setPadding(0, dpToPxFromFragment(12), 0, dpToPxFromFragment(12))
      clipToPadding = false
      layoutManager = LinearLayoutManager(mBinding.recyclerView.context)
      adapter = controller.adapter
    }
    // Interactions with the list items are sent to the view model.
    controller.listener = viewModel
    // Seeds the list with a fresh ResidentServicesViewModel until a stream supplies real data.
    controller.setData(ResidentServicesViewModel())
    // A pull-to-refresh calls viewModel.onStart(), not start(). The refreshState stream then
    // drives the spinner.
    mBinding.refreshLayout.setOnRefreshListener { viewModel.onStart() }

    // Called once each time the view is created, not on every start.
    viewModel.onResumeFlow()
  }
}
