package app.resources2;

/**
 * The authority of the app's androidx FileProvider, as declared in AndroidManifest.xml; files are
 * shared through it (app.share.IntentHelper).
 */
public final class FileProviderAuthority {
    private static final String AUTHORITY = "com.almedor.resident.fileprovider";

    private FileProviderAuthority() {
    }

    public static String component3() {
        return AUTHORITY;
    }
}
