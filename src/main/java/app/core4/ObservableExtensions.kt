/*
 * Wraps an Observable in ObservableLiveData so it can be handed out as C_2.
 */
package app.core4

import androidx.lifecycle.C_2

fun <T : Any> Observable<T>.toLiveData(): C_2<T> = ObservableLiveData(this)
