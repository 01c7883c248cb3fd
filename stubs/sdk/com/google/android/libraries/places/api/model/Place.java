// Stand-in for the Places SDK place: the address components the address search reads.
package com.google.android.libraries.places.api.model;

public final class Place {
    public enum Field { ADDRESS_COMPONENTS }

    private final AddressComponents addressComponents;

    public Place(AddressComponents addressComponents) {
        this.addressComponents = addressComponents;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }
}
