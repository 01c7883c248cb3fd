// Stand-in for io.shipbook.shipbooksdk.Log (Shipbook remote logging SDK), which the registry does
// not serve: the levels the app logs at go to android.util.Log, none to a remote service.
package io.shipbook.shipbooksdk;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
