package app.di3;

import dd.Observable;

public interface HubProvider {

    Observable getSession();
}
