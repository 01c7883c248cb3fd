/*
 * Declares one accessor for the session as an RxJava BehaviorSubject.
 */
package app.di3;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public interface SessionProvider {
    BehaviorSubject getSession();
}
