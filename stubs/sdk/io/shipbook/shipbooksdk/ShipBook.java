// Stand-in for io.shipbook.shipbooksdk.ShipBook (Shipbook remote logging SDK), which the registry
// does not serve: start (observability.AppSubsystem) and the screen and user calls the analytics
// provider makes. No log service here, so
// the calls are accepted and nothing is sent.
package io.shipbook.shipbooksdk;

import android.app.Application;

import java.util.Map;

public final class ShipBook {
    private ShipBook() {
    }

    public static void start(Application application, String appId, String appKey) {
    }

    public static void screen(String name) {
    }

    public static void registerUser(String userId, String userName, String fullName, String email,
                                    String phoneNumber, Map<String, String> additionalInfo) {
    }
}
