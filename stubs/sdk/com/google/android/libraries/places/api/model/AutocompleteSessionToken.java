// Stand-in for the Places SDK session token.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
