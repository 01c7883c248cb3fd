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
import app.dialogs.errorDialog
import app.display.formatMailingLabel
import app.home.ViewUserProfileViewModel
import app.images.provideForFragment
import app.loading.FragmentLifecycleDelegate
import app.resources.R
import app.ui.binding.ListScreenBinding

import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.epoxy.controllers.ViewUserProfileController
import com.google.android.gms.maps.model.LatLng

class ViewUserProfileFragment : BaseFragment(), FragmentLifecycleDelegate {
    private lateinit var mBinding: ListScreenBinding
    private val controller = ViewUserProfileController()

    // View model scoped to this fragment, resolved on first use
    private val viewModel: ViewUserProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        uf.b_2.a(this, null, null, { sf.a_2.c.a(this, this) }, ViewUserProfileViewModel::class, null)
    }
    private val userAgreementSubject = BehaviorSubject.c0<Triple<UserDTO?, UnitAgreementDTO?, LatLng>>()

    // Geocoder taken from the dependency container on first use
    private val geocoder: AddressGeocoder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        qf.a_2.a(this).c().i().g(AddressGeocoder::class, null, null)
    }

    /**
     * Reads mBinding, so access before onCreateView throws UninitializedPropertyAccessException.
     */
    override val loadingView: View
        get() = mBinding.loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts in onCreate, so it runs once per fragment creation, not on every onStart.
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ListScreenBinding.inflate(inflater, container, false)
        actionBarCompat?.B(getString(R.string.user_profile))

        binding.recyclerView.setPadding(0, 0, 0, 0)
        setupRecyclerView(binding)
        bindClickListeners(binding)

        this.mBinding = binding
        return binding.root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        viewStore.addAll(
            viewModel.loadingState.Q(::updateLoadingIndicatorVisibility),
            viewModel.userName.Q(::updateUserName),
            viewModel.userPhoto.Q(::updateUserProfilePhoto),
            viewModel.userAgreement.Q { userAgreement ->
                controller.setData(userAgreement.first, userAgreement.second, null)
                // The list is shown first with a null location so it does not wait on geocoding;
                // the geocoded location arrives later through userAgreementSubject.
                loadUserLocation(userAgreement)
            },
            userAgreementSubject.Q { (user, agreement, location) ->
                controller.setData(user, agreement, location)
            },
            viewModel.errorEvent.Q { event ->
                event.consume(this::errorDialog)
            }
        )
    }

    private fun updateUserName(name: String) {
        UiEventTracker.setTextSafely(mBinding.detailView, name)
    }

    private fun updateUserProfilePhoto(userPhotoUrl: String) {
        // A null subtitle leaves the subtitle view unchanged.
        viewModel.subtitle?.also {
            UiEventTracker.setTextSafely(mBinding.subtitleView, it)
        }
        provideForFragment(this, userPhotoUrl)
            .loadInto(mBinding.userImage)
    }

    private fun setupRecyclerView(binding: ListScreenBinding) {
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
        binding.recyclerView.adapter = controller.adapter
        // Gives the adapter its null-state models before any view model data arrives.
        controller.setData(null, null, null)
    }

    private fun bindClickListeners(binding: ListScreenBinding) {
        binding.titleView.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            val context: Context? = context
            // The context is null once the fragment is detached, so a late click starts nothing.
            if (context != null) {
                startActivity(EditUserProfileFragment.createIntent(context))
            }
        }
    }

    private fun loadUserLocation(userUnitAgreement: Pair<UserDTO?, UnitAgreementDTO?>) {
        val user = userUnitAgreement.first
        // No agreement, unit address or mailing label means no lookup, and the list keeps the null
        // location set when the agreement arrived.
        val agreement = userUnitAgreement.second ?: return
        val unitAddress = agreement.unitAddress ?: return
        val address = formatMailingLabel(unitAddress) ?: return
        // Each call adds a new subscription to viewStore, so a second agreement starts another
        // geocode instead of replacing the first.
        viewStore.addAll(
            geocoder.geocode(address)
                .n(Schedulers.b())
                .i(AndroidSchedulers.a())
                .j { ArrayList<Address>() }
                .l({ addresses ->
                    addresses?.firstOrNull()?.let { nonNullAddress ->
                        userAgreementSubject.d(Triple(user, agreement, LatLng(nonNullAddress.latitude, nonNullAddress.longitude)))
                    }
                }, { })
        )
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return FragmentActivity.newIntent(context, ViewUserProfileFragment::class.java.name)
        }
    }
}
