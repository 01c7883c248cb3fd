package viewmodels

import app.viewmodels.BaseView
import io.reactivex.rxjava3.core.Observable

/** The presenter's progress indicator as a view visibility: VISIBLE while its request runs. */
fun BaseView.toObservable(): Observable<Int> = getSettingsSource()
