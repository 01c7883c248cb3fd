// Stand-in for the Places SDK address component: its types and short name.
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class AddressComponent {
    private final List<String> types;
    private final String shortName;

    public AddressComponent(List<String> types, String shortName) {
        this.types = types;
        this.shortName = shortName;
    }

    public List<String> getTypes() {
        return types;
    }

    public String getShortName() {
        return shortName;
    }
}
