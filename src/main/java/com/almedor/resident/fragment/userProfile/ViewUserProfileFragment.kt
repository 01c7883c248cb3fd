/*
 * Shows a user's profile as a list screen: the view model's streams fill the header text and
 * avatar, and feed a list controller. The list is drawn in two passes, first with user and
 * agreement and no location, then again through userAgreementSubject once the agreement's mailing
 * address has been geocoded. Subscriptions are made in onStart into viewStore, while the view
 * model's own subscriptions start in onCreate. Tapping the title opens the edit screen.
 */
package com.almedor.resident.fragment.userProfile

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util3.UiEventTracker
import android.content.Context
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import app.core.AddressGeocoder
import dialogs.errorDialog
import app.display.formatMailingLabel
import app.home.ViewUserProfile.ViewUserProfileViewModel
import app.ui2.provideForFragment
import delegates.FragmentLifecycleDelegate
import com.almedor.resident.R
import app.ui.binding.ListScreenBinding2 as ListScreenBinding

import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.epoxy.controllers.ViewUserProfileController
import com.google.android.gms.maps.model.LatLng
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViewUserProfileFragment : BaseFragment(), FragmentLifecycleDelegate {
    private lateinit var mBinding: ListScreenBinding
    private val controller = ViewUserProfileController()

    // View model scoped to this fragment, resolved on first use
    private val viewModel: ViewUserProfileViewModel by viewModel()
    /**
     * Carries user, agreement and geocoded position from the geocode result back to the list; as a
     * BehaviorSubject it hands its latest triple to each new subscriber.
     */
    private val userAgreementSubject = BehaviorSubject.create<Triple<UserDTO?, UnitAgreementDTO?, LatLng>>()

    // Geocoder taken from the dependency container on first use
    private val geocoder: AddressGeocoder by inject()

    override val loadingView: View
        get() = mBinding.bottomContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, so the view model's subscriptions begin once per fragment instance,
        // not on every start.
        viewModel.startSubscriptions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ListScreenBinding.inflate(inflater, container, false)
        getActionBarCompat()?.setTitle(getString(R.string.user_profile))

        binding.recyclerView.setPadding(0, 0, 0, 0)
        setupRecyclerView(binding)
        bindClickListeners(binding)

        // The update methods read mBinding, so none of the streams may emit into them before this
        // assignment.
        this.mBinding = binding
        return binding.root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        viewStore.addAll(
            viewModel.unitIdObservable().subscribe(::updateLoadingIndicatorVisibility),
            viewModel.nameObservable().subscribe(::updateUserName),
            viewModel.addressObservable().subscribe(::updateUserProfilePhoto),
            viewModel.userUnitAgreementPairsObservable().subscribe { userAgreement ->
                controller.setData(userAgreement.first, userAgreement.second, null)
                // Each emitted pair starts a fresh geocode, whose result redraws the list with a
                // location.
                loadUserLocation(userAgreement)
            },
            userAgreementSubject.subscribe { (user, agreement, location) ->
                controller.setData(user, agreement, location)
            },
            viewModel.unitAgreementLoadedObservable().subscribe { event ->
                event.consume(this::errorDialog)
            }
        )
    }

    private fun updateUserName(name: String) {
        UiEventTracker.setTextSafely(mBinding.detailView, name)
    }

    private fun updateUserProfilePhoto(userPhotoUrl: String) {
        // The subtitle is set only when a unit name exists; otherwise the previous text stays.
        viewModel.currentUnitName()?.also {
            UiEventTracker.setTextSafely(mBinding.subtitleView, it)
        }
        provideForFragment(userPhotoUrl)
            .loadInto(mBinding.avatarImage)
    }

    private fun setupRecyclerView(binding: ListScreenBinding) {
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
        binding.recyclerView.adapter = controller.adapter
        // Drawn empty so the list has content before any stream emits.
        controller.setData(null, null, null)
    }

    private fun bindClickListeners(binding: ListScreenBinding) {
        binding.titleView.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            val context: Context? = context
            // context is null once the fragment is detached, and the tap is then ignored.
            if (context != null) {
                startActivity(EditUserProfileFragment.createIntent(context))
            }
        }
    }

    private fun loadUserLocation(userUnitAgreement: Pair<UserDTO?, UnitAgreementDTO?>) {
        val user = userUnitAgreement.first
        // Stops at the first missing piece (no agreement, no unit address, or a label that formats
        // to null), so the list keeps its null location.
        val agreement = userUnitAgreement.second ?: return
        val unitAddress = agreement.unitAddress ?: return
        val address = unitAddress.formatMailingLabel() ?: return
        // Geocoding runs on the io scheduler and the result arrives on the main thread; a failure
        // becomes an empty list, and an empty result emits nothing, so only the first match of a
        // found address updates the list.
        viewStore.addAll(
            geocoder.geocode(address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { ArrayList<Address>() }
                .subscribe({ addresses ->
                    addresses?.firstOrNull()?.let { nonNullAddress ->
                        userAgreementSubject.onNext(Triple(user, agreement, LatLng(nonNullAddress.latitude, nonNullAddress.longitude)))
                    }
                }, { })
        )
    }

    companion object {
        /**
         * Opens this fragment inside FragmentActivity, identified by its class name.
         */
        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(context, ViewUserProfileFragment::class.java.name)
        }
    }
}
