package app.payment3

import app.batchupload.UploadProgressSource
import app.viewmodels.EventHooks
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Contract of the saved payment methods list: the list items, which of content and empty state
 * shows, the add button, the selected method's details (scheduled payments and rent reporting
 * that use it), the loading and progress indicators, and errors.
 */
interface PaymentSettingsView : EventHooks, PaymentMethodsSource {
    val selectedMethodStream: Observable<out Any>
    val scheduledCountStream: Observable<out Any>
    val rentReportingStream: Observable<out Any>
    val listStream: Observable<out Any>
    val contentStream: Observable<out Any>
    val emptyStateStream: Observable<out Any>
    val titleStream: Observable<out Any>
    val creditCardStream: Observable<out Any>
    val bankAccountStream: Observable<out Any>
    val loadingVisibilityStream: Observable<Int>
    val progressStream: Observable<Boolean>

    fun refresh()
    fun showPaymentMethod(paymentMethod: PaymentMethodSummaryDTO?)
    fun showPaymentMethods(direction: SwipeDirection)
    fun start()

    /**
     * The list's loading visibility, the selected method's progress, and the errors of the model
     * the list loads from (each handle goes to [subscribeToErrors]).
     */
    abstract class BasePresenter : app.payment3.BasePresenter<PaymentSettingsView>(), PaymentSettingsView {
        private val loadingVisibility = BehaviorSubject.create<Int>()
        private val progressSubject = BehaviorSubject.createDefault(false)
        private val selectedMethod = BehaviorSubject.create<Any>()

        override val loadingVisibilityStream: Observable<Int> = asStream(loadingVisibility)
        override val progressStream: Observable<Boolean> = asStream(progressSubject)

        protected fun stateSubject(): BehaviorSubject<Int> = loadingVisibility

        protected fun selectedMethodSubject(): BehaviorSubject<Any> = selectedMethod

        protected fun setProgress(shown: Boolean) {
            progressSubject.onNext(shown)
        }

        abstract fun subscribeToErrors(errorSubject: Observable<UploadProgressSource.UploadHandle>): Disposable

        @Suppress("UNCHECKED_CAST")
        protected fun loadModel(model: UploadProgressSource) {
            disposables.add(subscribeToErrors(model.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
        }
    }
}
