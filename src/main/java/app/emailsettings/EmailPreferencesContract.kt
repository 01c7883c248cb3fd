package app.emailsettings

import app.viewmodels.BaseView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The e-mail preference screen: the current choice, whether it differs from the saved one, and
 * the result of saving it.
 */
interface EmailPreferencesContract {
    fun observeEnabled(): Observable<Boolean>

    fun observeDirty(): Observable<Boolean>

    fun observeUpdate(): Observable<Boolean>

    fun setEmailEnabled(enabled: Boolean)

    fun submit()

    /**
     * statusSubject carries the loading indicator's visibility (View.VISIBLE while loading,
     * View.GONE once the preferences arrived).
     */
    abstract class EmailPreferencesBase : BaseView(), EmailPreferencesContract {
        protected val statusSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    }
}
