/*
 * Drives the account-type step of the create-account wizard. It offers rental and association
 * types and highlights whichever one the host's saved CreateAccountState holds. Showing the step
 * clears any earlier pick. The first pick is then stored and the list redrawn, and half a second
 * later the host is asked to close. With no host set, the state updates and the close are skipped.
 */
package app.auth

import app.lease.AccountType
import com.almedor.resident.R
import app.signup.CreateAccountState
import app.store.BaseListener
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Completable

class AccountTypePresenter(
        private val mIOScheduler: Scheduler,
        private val mUIScheduler: Scheduler
) : ProgressWizardView.ProgressWizardViewBase() {

    override fun getAccountTypes(): List<AccountType> =
        listOf(AccountType.RENTAL, AccountType.ASSOCIATION)

    private var view: BaseListener<CreateAccountState>? = null

    override fun getWizardHost(): BaseListener<CreateAccountState>? = this.view

    override fun onShown() {
        // Clearing the type here lets the guard in showProgress accept a fresh pick on each visit.
        view?.updateSavedState { it.withoutAccountType() }
        refreshAccountTypes()
    }

    override fun mapItems(i: Int, attrResolver: (Int) -> Int): Int {
        val selected = AccountType.values()[i]
        // The index is an ordinal into AccountType.values(). For example, with ASSOCIATION saved,
        // only the ASSOCIATION row gets the resolved selected colour. With nothing saved, every
        // row is transparent.
        return when (view?.savedState?.buildingType) {
            selected -> attrResolver(R.attr.selectedBackgroundColor)
            else -> android.R.color.transparent

        }
    }

    override fun showProgress(i: Int) {
        // Only the first pick per visit counts; later taps return here until onShown clears it.
        if (view?.savedState?.buildingType != null) return
        view?.updateSavedState {
            return@updateSavedState it.withAccountType(i)
        }
        refreshAccountTypes()
        // The delay runs on the IO scheduler, then observeOn moves emitClose onto the UI
        // scheduler.
        disposables.add(Completable.complete().delay(500, TimeUnit.MILLISECONDS, mIOScheduler)
                .observeOn(mUIScheduler)
                .subscribe {
                    view?.emitClose()
                })
    }

    private fun CreateAccountState.withAccountType(i: Int): CreateAccountState {
        return copy(buildingType = AccountType.values()[i])
    }

    private fun CreateAccountState.withoutAccountType(): CreateAccountState {
        return copy(buildingType = null)
    }

    override fun setWizardHost(host: BaseListener<*>?) {
        // Erasure means the CreateAccountState type argument is not checked at runtime.
        this.view = host as BaseListener<CreateAccountState>?
    }
}
