/*
 * Declares one accessor returning the session as an RxJava Observable.
 */
package app.di3;

import io.reactivex.rxjava3.core.Observable;

public interface HubProvider {

    Observable getSession();
}
