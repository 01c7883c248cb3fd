/*
 * Loads the user's email-enabled preference, tracks local edits against the last loaded value, and
 * sends the edited value back through the same report query. applyPreferences and setEmailEnabled
 * publish the flag and a dirty flag. handleStatus turns each load status into progress, a retry
 * decision and, for status 1, an update event. Results and statuses only flow after onRefresh or
 * submit has created the query and subscribed.
 */
package app.emailsettings

import android.view.View
import app.api.ReportQuery
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableStoppable
import com.almedor.resident.data.EmailPreferenceDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class EmailPreferencesPresenter(private val model: ReportQuery) : EmailPreferencesContract.EmailPreferencesBase() {
    private var updatable: UpdatableStoppable? = null
    private var emailEnabled: Boolean = false
    private var savedEnabled: Boolean = false
    private val enabledSubject = BehaviorSubject.create<Boolean>()
    private val dirtySubject = BehaviorSubject.create<Boolean>()
    private val updateSubject = PublishSubject.create<Boolean>()
    private val enabledStream: Observable<Boolean> = asStream(enabledSubject)
    private val dirtyStream: Observable<Boolean> = asStream(dirtySubject)
    private val updateStream: Observable<Boolean> = asStream(updateSubject)

    /**
     * emailEnabled and savedEnabled both take the loaded value, so the dirty flag emitted here is
     * always false.
     */
    private fun applyPreferences(dto: EmailPreferenceDTO) {
        statusSubject.onNext(View.GONE)
        enabledSubject.onNext(dto.enabled)
        emailEnabled = dto.enabled
        savedEnabled = dto.enabled
        dirtySubject.onNext(emailEnabled != savedEnabled)
    }

    private fun subscribeToStatus(h_: Observable<Int>): Disposable {
        return h_.subscribe { status ->
            handleStatus(status)
        }
    }

    private fun handleStatus(status: Int) {
        // Progress is shown exactly when RetryPolicy.shouldRetry is false for this status, and
        // that same answer is passed to load.
        showProgress(!RetryPolicy.shouldRetry(status))
        updatable?.load(RetryPolicy.shouldRetry(status))
        // Status 1 publishes an update event and marks the form clean.
        if (status == 1) {
            updateSubject.onNext(true)
            dirtySubject.onNext(false)
        }
    }

    private fun bindStreams() {
        if (updatable == null) {
            // A query made here is stopped at once. A query made earlier by submit is reused
            // without stopping.
            updatable = model.getReport().also { it.stop() }
        }
        // Each call adds a new result subscription and a new status subscription to disposables.
        updatable?.let { updatableStoppable ->
            disposables.add(
                updatableStoppable.result().subscribe {
                    applyPreferences(it as EmailPreferenceDTO)
                }
            )
            disposables.add(subscribeToStatus(updatableStoppable.load(false) as Observable<Int>))
        }
        notifyModel(model)
    }

    override fun observeUpdate(): Observable<Boolean> = updateStream

    override fun setEmailEnabled(enabled: Boolean) {
        // Repeating the current value emits nothing. Example: with saved true, setting false emits
        // false and dirty true; setting true again emits true and dirty false.
        if (emailEnabled == enabled) return
        enabledSubject.onNext(enabled)
        emailEnabled = enabled
        dirtySubject.onNext(emailEnabled != savedEnabled)
    }

    override fun onRefresh() {
        statusSubject.onNext(View.VISIBLE)
        bindStreams()
    }

    override fun observeDirty(): Observable<Boolean> = dirtyStream

    override fun submit() {
        if (updatable == null) {
            updatable = model.getReport()
        }
        updatable?.let { updatableStoppable ->
            updatableStoppable.update(EmailPreferenceDTO(enabled = emailEnabled))
            disposables.add(subscribeToStatus(updatableStoppable.load(false) as Observable<Int>))
            notifyModel(model)
        }
    }

    override fun observeEnabled(): Observable<Boolean> = enabledStream
}
