// Stands in for the system's document chooser and photo picker (DocumentsUI, the activity that answers
// ACTION_GET_CONTENT) and the storage provider behind it, which the host (Robolectric) does not have.
// install() puts the chooser in the package manager, so the app's picker intents find an app, and
// serves the files of one device folder (the device's storage, set up by the host) as content: URIs
// with their display name, size and type, as the system's provider does. offered() lists the files a
// request's MIME types (its type and EXTRA_MIME_TYPES) let the user choose; choose() is the user
// choosing one: the result the chooser returns to the app (the file's URI as data, and as ClipData
// when the request allows several). The app then reads the file through its own ContentResolver.
// The app runner installs it and answers a pending request with its `pick <file name>` step.
package device;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class DeviceFileChooser extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    public static final ComponentName CHOOSER = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
    private static File storage;

    /** Puts the chooser and the storage provider on the device, serving the files of [folder]. */
    public static void install(Context context, File folder) {
        storage = folder;
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(CHOOSER);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(CHOOSER, filter);
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(DeviceFileChooser.class).create(info);
    }

    /** The files of the device's storage that [request] (an ACTION_GET_CONTENT) lets the user choose; null for another request. */
    public static List<File> offered(Intent request) {
        if (storage == null || !Intent.ACTION_GET_CONTENT.equals(request.getAction())) return null;
        String[] extra = request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        List<String> wanted = extra != null && extra.length > 0 ? Arrays.asList(extra) : Arrays.asList(request.getType() == null ? "*/*" : request.getType());
        List<File> files = new ArrayList<>();
        File[] all = storage.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                for (String type : wanted) {
                    if (file.isFile() && ClipDescription.compareMimeTypes(typeOf(file), type)) {
                        files.add(file);
                        break;
                    }
                }
            }
        }
        return files;
    }

    /** The user chooses the file named [name] among those offered: the chooser's answer, or null when no such file is offered. */
    public static Intent choose(Intent request, String name) {
        List<File> files = offered(request);
        if (files == null) return null;
        for (File file : files) {
            if (file.getName().equalsIgnoreCase(name)) {
                Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("document").appendPath(file.getName()).build();
                Intent result = new Intent().setDataAndType(uri, typeOf(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                    result.setClipData(new ClipData(file.getName(), new String[]{typeOf(file)}, new ClipData.Item(uri)));
                }
                return result;
            }
        }
        return null;
    }

    public static String typeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    private static File fileOf(Uri uri) throws FileNotFoundException {
        File file = new File(storage, uri.getLastPathSegment());
        if (!file.isFile() || !file.getParentFile().equals(storage)) throw new FileNotFoundException(uri.toString());
        return file;
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileOf(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        try {
            return typeOf(fileOf(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException("read-only storage"); }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { throw new UnsupportedOperationException("read-only storage"); }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { throw new UnsupportedOperationException("read-only storage"); }
}
