/*
 * Declares an address lookup service with three Observable streams, a query by address and country
 * codes, saving an address under a key, and clear. The static helper applies a default country
 * list before calling query.
 */
package app.di3;

import com.almedor.resident.data.AddressDTO;

import io.reactivex.rxjava3.core.Observable;

public interface AddressService {

    Holder HOLDER = Holder.INSTANCE;

    Observable getHub();
    Observable getHubScope();
    Observable getSessionHub();
    void query(String address, String[] countryCodes);


   static public final class Holder{
        static final Holder INSTANCE = new Holder();

        private Holder() {
        }
    }

    void saveAddress(String key, AddressDTO address);

    void clear();

    static void queryWithDefaults(AddressService self, String address, String[] countryCodes, int mask, Object o) {
        // Any non-null o always throws, so callers must pass null here.
        if (o != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: query");
        // Bit 2 of mask marks countryCodes as omitted and swaps in {"us"}. For example, mask 2
        // ignores the passed array, while mask 0 keeps it, even when it is null.
        if ((mask & 2) !=0) {
            countryCodes = new String[]{"us"};
        }
        self.query(address, countryCodes);
    }
}
