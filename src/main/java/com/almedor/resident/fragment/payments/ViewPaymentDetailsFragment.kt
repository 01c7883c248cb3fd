/*
 * Shows the details of one payment journal entry in a property-card layout. createIntent packs a
 * journal id and TransactionType into the arguments of a host activity. onCreate reads them back
 * and asks TransactionRowPresenter to load the transaction. onCreateView hides four detail rows
 * and sets their titles. onStart then links each presenter stream to one view updater before
 * calling start, and the journal code stored in onCreate is read again when the account label
 * stream emits.
 */
package com.almedor.resident.fragment.payments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.display.getNoteForType
import app.display.getTransactionLabel
import dialogs.errorDialog
import app.lease.TransactionType
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.ui.binding.PropertyCardBinding
import images.loadImage
import app.util3.textSafely
import tracking.trackFragmentAttached
import app.payment3.TransactionRowPresenter
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViewPaymentDetailsFragment : BaseFragment() {

	private lateinit var mBinding: PropertyCardBinding

	private val viewModel by viewModel<TransactionRowPresenter>()

	/**
	 * Set only in onCreate, and only when the arguments hold a JOURNAL_CODE;
	 * updatePayeeProfilePhoto reads it, so it must be set before the account label stream emits.
	 */
	private lateinit var mJournalCode: TransactionType

	companion object {

		fun createIntent(context: Context, journalId: Int, journalCode: TransactionType): Intent {
			return FragmentActivity.createIntent(
				context,
				ViewPaymentDetailsFragment::class.java.name,
				journalCode.label,
				DrawableIds.paymentDetailsIcon,
				Bundle().apply {
					// These keys must match the ones read back in onCreate.
					this.putInt("JOURNAL_ID", journalId)
					this.putSerializable("JOURNAL_CODE", journalCode)
				})
		}
	}

	@Suppress("DEPRECATION")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		arguments?.let {
			// From API 33 the typed getSerializable overload is used; older versions use the
			// untyped call plus a cast, which is why onCreate suppresses deprecation.
			val journalCode: TransactionType? =
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					it.getSerializable(
						"JOURNAL_CODE",
						TransactionType::class.java
					)
				} else {
					it.getSerializable("JOURNAL_CODE") as TransactionType?
				}
			// Without a journal code nothing is stored and no transaction is loaded.
			journalCode?.let { code ->
				this.mJournalCode = code
				// Bundle.getInt gives 0 when JOURNAL_ID is absent.
				viewModel.loadTransaction(it.getInt("JOURNAL_ID"), this.mJournalCode)
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		mBinding = PropertyCardBinding.inflate(inflater, container, false)

		// Each row starts hidden with its fixed title and is shown only once its subtitle stream
		// emits.
		with(mBinding) {
			priceItem.apply {
				root.visibility = View.GONE
				mBinding.priceItem.title.textSafely = getString(ResourceIds.resourceId2132018183)
			}


			bathItem.apply {
				root.visibility = View.GONE
				mBinding.bathItem.title.textSafely= getString( ResourceIds.resourceId2132018174)
			}

			sizeItem.apply {
				root.visibility = View.GONE
				mBinding.sizeItem.title.textSafely = getString( ResourceIds.resourceId2132018159)
			}

			bedItem.apply {
				root.visibility = View.GONE
				mBinding.bedItem.title.textSafely = getString( ResourceIds.resourceId2132017921)
			}
		}
		return mBinding.root
	}

	override fun onStart() {
		trackFragmentAttached(this)
		super.onStart()
		// Streams are subscribed before viewModel.start() is called. The rows are paired as
		// follows: refundReasonText fills priceItem, paymentNoteText fills bathItem, dateText
		// fills sizeItem and memoText fills bedItem.
		viewStore.add(
			viewModel.loadingVisibilityStream.subscribe(::updateLoadingVisibility),
			viewModel.payerNameText.subscribe(::updatePayeeName),
			viewModel.accountLabelText.subscribe(::updatePayeeProfilePhoto),
			viewModel.amountText.subscribe(::updateAmount),
			viewModel.refundReasonText.subscribe(::updatePayeeNames),
			viewModel.paymentNoteText.subscribe(::updatePaymentMethod),
			viewModel.dateText.subscribe(::updateDate),
			viewModel.memoText.subscribe(::updateMemo),
			viewModel.errors.subscribe { it.consume(this::errorDialog) },
		)

		viewModel.start()
	}

	// Only VISIBLE and GONE are handled; any other value leaves the views unchanged.
	private fun updateLoadingVisibility(visibility: Int) {
		when(visibility) {
			// While loading, photoFrame is shown in place of the card; GONE reverses the swap.
			View.VISIBLE -> {
				mBinding.photoFrame.visibility = View.VISIBLE
				mBinding.cardLayout.visibility = View.GONE
			}
			View.GONE -> {
				mBinding.photoFrame.visibility = View.GONE
				mBinding.cardLayout.visibility = View.VISIBLE
			}
		}
	}

	private fun updatePayeeName(name: String) {
		mBinding.statusText.textSafely = name
	}

	private fun updatePayeeProfilePhoto(url: String) {
		with(mBinding) {
			// The address line combines the presenter title with the journal code, the thumbnail
			// icon comes from the code, and only photoImage uses the emitted url.
			addressText.textSafely =
				mJournalCode.getNoteForType(viewModel.getTitle())
			thumbnailImage.setImageResource(
				mJournalCode.getTransactionLabel()
			)
			this@ViewPaymentDetailsFragment.loadImage(url).into(photoImage)
		}
	}

	private fun updateAmount(amount: String) {
		mBinding.typeText.textSafely = amount
	}

	private fun updatePayeeNames(payees: String) {
		mBinding.priceItem.apply {
			// The row becomes visible on the first emission, even if the string is empty.
			root.visibility = View.VISIBLE
			subtitle.textSafely = payees
		}
	}

	private fun updatePaymentMethod(paymentMethod: String) {
		mBinding.bathItem.apply {
			root.visibility = View.VISIBLE
			subtitle.textSafely = paymentMethod
		}
	}

	private fun updateDate(date: String) {
		mBinding.sizeItem.apply {
			root.visibility = View.VISIBLE
			subtitle.textSafely = date
		}
	}

	private fun updateMemo(memo: String) {
		mBinding.bedItem.apply {
			root.visibility = View.VISIBLE
			subtitle.textSafely = memo
		}
	}

}
