package app.di3;

import xd.BehaviorSubject;

public interface HubSource {
    BehaviorSubject getSessionHub();
}
