/*
 * Static file helpers that resolve a child path only if it stays inside its parent, guess MIME
 * types, and open file streams wrapped for Sentry and gunzipped for .svgz names.
 */
package webkit.compat;

import android.content.Context;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public abstract class FileUtils {

	public static String getCanonicalDirPath(File dir) throws IOException {
		String path = dir.getCanonicalPath();
		// The trailing slash keeps the prefix check in resolveChildFile from matching siblings:
		// /data/app2/x does not start with /data/app/.
		return path.endsWith("/") ? path : path+"/";
	}

	public static File resolveChildFile(File parentDir, String childName) throws IOException {
		String resolvedPath = getCanonicalDirPath(parentDir);
		File resolvedFile = new File(parentDir, childName);
		String childPath = resolvedFile.getCanonicalPath();
		// Returns null when the canonical child path escapes parentDir, as with ../x. A name like
		// . that resolves to parentDir itself also yields null, since it lacks the trailing slash.
		if (!childPath.startsWith(resolvedPath))
			return null;
		return new File(childPath);
	}

	public static File getAppDataDirectory(Context context){
		return context.getDataDir();
	}

	public static String guessMimeType(String filename) {
		String mimetype = URLConnection.guessContentTypeFromName(filename);
		if (mimetype == null) mimetype = "text/plain";
		return mimetype;
	}

	private static InputStream maybeDecompress(String filename, InputStream stream) throws IOException {
		if (filename.endsWith(".svgz")) {
			try {
				return new GZIPInputStream(stream);
			} catch (IOException e) {
				// GZIPInputStream reads the header in its constructor, so a bad header throws here
				// and the underlying stream is closed before rethrowing.
				stream.close();
				throw e;
			}
		}
		return stream;
	}

	public static InputStream openInputStream(File file) throws IOException {
        FileInputStream stream = SentryFileInputStream.Factory.create(new FileInputStream(file), file);
		return maybeDecompress(file.getPath(), stream);
	}

}
