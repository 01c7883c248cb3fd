/*
 * Sends a password to PasswordVerificationApi and reports the outcome as integer codes on a replay
 * subject. Each getBalance call returns a new PasswordSaver. savePassword swaps in a new subject
 * and emits 0, then runs the request on the io scheduler and handles the response on the ui
 * scheduler. A parsed success flag gives 1 or 4, while parse failures and thrown errors give 4 and
 * are passed on to emitState or reportError.
 */
package app.api

import app.api2.PasswordVerificationApi
import app.batchupload.BasePresenter
import app.listmodels.ApiError
import app.presenter.base.Updatable
import com.almedor.resident.data.BooleanResultDTO
import com.almedor.resident.data.PasswordVerificationDTO
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import io.reactivex.rxjava3.subjects.ReplaySubject

/**
 * Model for checking password.
 */
class PasswordVerificationUseCase(
    private val passwordVerificationApi: PasswordVerificationApi,
    private val dependencies: BasePresenter.Dependencies
) : BasePresenter(dependencies), BalanceQuery {

    override fun getBalance(): Updatable = PasswordSaver()

    inner class PasswordSaver : Updatable {
        // Emits 0 while saving, 1 on success and 4 on failure
        private var resultSubject = ReplaySubject.create<Int>()

        private fun processSaveResponse(response: Response<BooleanResultDTO>) {
            // Parsed bodies go to handleResult; the error is forced non-null, so a null error
            // would throw.
            dependencies.responseParser.parseBody(response, { handleResult(it as BooleanResultDTO) }) { error -> handleRequestFailure(error!!) }
        }

        private fun processErrorResponse(t: Throwable) {
            resultSubject.onNext(4)
            reportError("PasswordVerification:save", t)
        }

        private fun handleRequestFailure(error: ApiError) {
            resultSubject.onNext(4)
            emitState(error)
        }

        private fun handleResult(result: BooleanResultDTO) {
            resultSubject.onNext(if (result.success) 1 else 4)
        }

        override fun load(forceUpdate: Boolean): Observable<Int> {
            if (forceUpdate) {
                // A new subject drops codes replayed from earlier saves, and observers still
                // holding the old subject receive nothing more.
                resultSubject = ReplaySubject.create()
            }
            return resultSubject
        }

        // Any item that is not a String makes the cast throw.
        override fun update(item: Any?) = savePassword(item as String)

        /**
         * Save changes endpoint
         */
        fun savePassword(password: String) {
            getProgressFor(true)
            // Must come before onNext(0) so that this save's codes go only to the new subject.
            load(true)

            resultSubject.onNext(0)
            passwordVerificationApi.verifyPassword(PasswordVerificationDTO(password))
                .subscribeOn(dependencies.ioScheduler)
                .observeOn(dependencies.uiScheduler)
                .subscribe(::processSaveResponse, ::processErrorResponse)
        }
    }
}
