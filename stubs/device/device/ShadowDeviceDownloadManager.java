// Stands in for the device's download service (android.app.DownloadManager), which the host
// (Robolectric) never runs: an enqueued download is fetched over HTTP (with the request's headers)
// into the request's destination on a thread of its own, as the system's service does; the
// download's row reads running while its file is written, and successful (or failed) only once
// the file is complete, as ACTION_DOWNLOAD_COMPLETE goes to the app on the main thread. Rows are
// Robolectric's ShadowDownloadManager's; a query keeps only the rows of the statuses it filters by
// (Query.setFilterByStatus), which Robolectric's ignores. Installed for every test and the app
// runner by src/test/resources/robolectric.properties (shadows=...).
package device;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(DownloadManager.class)
public class ShadowDeviceDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest row = Shadow.extract(request);
        row.setStatus(DownloadManager.STATUS_RUNNING);
        Context context = RuntimeEnvironment.getApplication();
        new Thread(() -> {
            int status = fetch(row) ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED;
            new Handler(Looper.getMainLooper()).post(() -> {
                row.setStatus(status);
                context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
                        .setPackage(context.getPackageName()));
            });
        }, "DownloadManager-" + id).start();
        return id;
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Cursor cursor = super.query(query);
        Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
        if (statuses != null) {
            List<DownloadManager.Request> rows = ReflectionHelpers.getField(cursor, "requests");
            rows.removeIf(request -> (Shadow.<ShadowRequest>extract(request).getStatus() & statuses) == 0);
        }
        return cursor;
    }

    /** Fetches the request's URI into its destination; true when the server answered 2xx. */
    private static boolean fetch(ShadowRequest row) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(row.getUri().toString()).openConnection();
            for (Pair<String, String> header : row.getRequestHeaders()) {
                connection.addRequestProperty(header.first, header.second);
            }
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            File destination = new File(row.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream()) {
                row.setBytesSoFar(Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING));
                row.setTotalSize(row.getBytesSoFar());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
