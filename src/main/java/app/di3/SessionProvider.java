package app.di3;

import xd.BehaviorSubject;

public interface SessionProvider {
    BehaviorSubject getSession();
}
