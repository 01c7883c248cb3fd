package app.core;

import app.auth.support.ScrubbingLogger;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Function;

import lombok.SneakyThrows;

/**
 * CacheFileStore - Manages cache files including photos, PDFs, and videos
 * 
 * Implements FileStore
 * 
 * Functions:
 * - Creates and manages photo files for media capture
 * - Manages PDF files (.pdf) for document handling
 * - Manages video files (.mp4) for video recording
 * - Copies content from external content providers into cached files
 * - Provides directory navigation and file listing
 * - Prevents path traversal when copying content
 * 
 * Directory Structure (inside the app cache directory):
 * - Copied files: files/
 * - Photos: the cache directory itself
 * - PDFs: pdfs/
 * - Videos: videos/
 */
public class CacheFileStore implements FileManager {

  private final Context context;
  private final ScrubbingLogger logger;
  /**
   * Untyped, so the result is cast to Uri in createFileFromUri; the default parser is Uri::parse.
   */
  private final Function uriParser;

  public CacheFileStore(Context context, ScrubbingLogger logger) {
    this(context, logger, (Function<String, Uri>) Uri::parse);
  }

  // Constructor taking the function used to parse URI strings
  CacheFileStore(Context context, ScrubbingLogger logger, Function uriParser) {
    this.context = context;
    this.logger = logger;
    this.uriParser = uriParser;
  }

  /**
   * Creates a new file with a unique name that can hold photo data.
   *
   * @param extension The extension that will be used for the new file.
   * @return A new File.
   */
  @Override
  @SneakyThrows
  public File createPhotoFile(String extension) {
    // isPhotoFile matches on this prefix, so renaming it hides new photos from listPhotoFiles and
    // clearCachedFiles.
    String storageDirectoryName = "app_new_photo_";
    // The timestamp has one-second resolution; createTempFile adds generated characters, so two
    // calls in the same second still get distinct names.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    String name = storageDirectoryName + timeStamp;
    File storageDirectory = getCacheDirectory();
    // @SneakyThrows rethrows the IOException unchecked, and a null extension makes createTempFile
    // use ".tmp".
    File photoFile = File.createTempFile(name, extension, storageDirectory);
    // Deletion happens only on normal VM termination; the clear methods remove these files
    // explicitly.
    photoFile.deleteOnExit();
    return photoFile;
  }

  /**
   * Gets the directory where copied files will be cached.
   *
   * <p>This method creates the directory if necessary.
   *
   * @return The directory where files will be cached.
   */
  public File getFilesDirectory() {
    File directory = new File(context.getCacheDir(), "files");
    if (!directory.exists()) {
      // The result of mkdir is ignored, and it creates only this one level under the app cache
      // directory.
      directory.mkdir();
    }
    return directory;
  }

  /**
   * Gets the directory that should be used to store photos.
   *
   * @return The directory to be used when storing photos.
   */
  public File getCacheDirectory() {
    return context.getCacheDir();
  }

  /**
   * Gets the directory that should be used to store pdf files.
   *
   * <p>This method creates the directory if necessary.
   *
   * @return The directory to be used when storing pdfs.
   */
  public File getPdfsDirectory() {
    File pdfsDirectory = new File(context.getCacheDir(), "pdfs");
    if (!pdfsDirectory.exists()) {
      pdfsDirectory.mkdir();
    }
    return pdfsDirectory;
  }

  /**
   * Gets the directory that should be used to store video files.
   *
   * <p>This method creates the directory if necessary.
   *
   * @return The directory to be used when storing videos.
   */
  public File getVideosDirectory() {
    File videosDirectory = new File(context.getCacheDir(), "videos");
    if (!videosDirectory.exists()) {
      videosDirectory.mkdir();
    }
    return videosDirectory;
  }

  /**
   * Lists the files in the files directory.
   *
   * @return The files that are cached in the files directory.
   */
  public File[] listFilesDirectory() {
    if (getFilesDirectory() == null) {
      return new File[] {};
    }
    return getFilesDirectory().listFiles();
  }

  /**
   * Gets files in the photo directory.
   *
   * @return Photo files from the photo directory.
   */
  public File[] listPhotoFiles() {
    if (getCacheDirectory() == null) {
      return new File[] {};
    }
    // Photos sit in the cache root next to the files, pdfs and videos subdirectories, and the name
    // filter keeps those subdirectories out of the result.
    return getCacheDirectory().listFiles(file -> CacheFileStore.isPhotoFile(file));
  }

  /**
   * Gets files in the PDF directory.
   *
   * @return PDF files from the PDF directory.
   */
  public File[] listPdfFiles() {
    if (getPdfsDirectory() == null) {
      return new File[] {};
    }
    return getPdfsDirectory().listFiles(file -> CacheFileStore.isPdfFile(file));
  }

  /**
   * Gets files in the video directory.
   *
   * @return Video files from the video directory.
   */
  public File[] listVideoFiles() {
    if (getVideosDirectory() == null) {
      return new File[] {};
    }
    return getVideosDirectory().listFiles(file -> CacheFileStore.isVideoFile(file));
  }

  /**
   * Deletes photo files from the cache root; failed deletions are ignored.
   */
  @Override
  public void clearCachedFiles() {
    File[] cachedFiles = listPhotoFiles();
    for (File cachedFile : cachedFiles) {
      cachedFile.delete();
    }
  }

  @Override
  public File createJpegFile() {
    return createPhotoFile(".jpg");
  }

  @Override
  public File createPdfFile(String noExtensionName) {
    File pdfsDirectory = getPdfsDirectory();
    // The name is fixed rather than unique, so a second call with the same name returns the same
    // path.
    File localFile = new File(pdfsDirectory, noExtensionName + ".pdf");
    localFile.deleteOnExit();
    return localFile;
  }

  @Override
  public void clearCachedPdfs() {
    File[] cachedFiles = listPdfFiles();
    for (File cachedFile : cachedFiles) {
      cachedFile.delete();
    }
  }

  @Override
  @SneakyThrows
  public File createVideoFile() {
    String storageDirectoryName = "app_new_video_";
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    String name = storageDirectoryName + timeStamp;
    File storageDirectory = getVideosDirectory();
    File videoFile = File.createTempFile(name, ".mp4", storageDirectory);
    videoFile.deleteOnExit();
    return videoFile;
  }

  @Override
  public void clearCachedVideos() {
    File[] cachedFiles = listVideoFiles();
    for (File cachedFile : cachedFiles) {
      cachedFile.delete();
    }
  }

  /**
   * Deletes every entry in files/, which holds the copies made by createFileFromUri.
   */
  @Override
  public void clearCachedPhotos() {
    File[] cachedFiles = listFilesDirectory();
    for (File cachedFile : cachedFiles) {
      cachedFile.delete();
    }
  }

  // ===========================================
  // Static Helper Methods for File Type Detection
  // ===========================================

  /**
   * Checks if a file is a photo based on its naming convention.
   * Photo files are identified by the photo name marker in their path.
   *
   * @param file The file to check
   * @return true if the file matches photo naming convention, false otherwise
   */
  private static boolean isPhotoFile(File file) {
    // getPath includes the parent directories, so the marker may match anywhere in the path, not
    // only in the file name.
    String name = file.getPath();
    if (name.contains("app_new_photo_")) {
      return true;
    }
    return false;
  }

  /**
   * Checks if a file is a PDF based on its extension.
   *
   * @param file The file to check
   * @return true if the file has .pdf extension, false otherwise
   */
  private static boolean isPdfFile(File file) {
    String name = file.getPath();
    if (name.endsWith(".pdf")) {
      return true;
    }
    return false;
  }

  /**
   * Checks if a file is a video based on its naming convention.
   * Video files are identified by the video name marker in their path.
   *
   * @param file The file to check
   * @return true if the file matches video naming convention, false otherwise
   */
  private static boolean isVideoFile(File file) {
    String name = file.getPath();
    if (name.contains("app_new_video_")) {
      return true;
    }
    return false;
  }

  /**
   * Create a new file from the content behind the specified URI.
   *
   * @param uri The URI of the content to copy into the new file.
   * @return A new File, or null if the content could not be copied.
   */
  @Override
  public File createFileFromUri(String uri) {
    File newFile = null;
    // This prefix is logged with every outcome and includes the raw URI string.
    String uriParsingError = "In createNewFileFrom(" + uri + ")";
    Uri fileUri = (Uri) uriParser.apply(uri);
    ContentResolver cr = context.getContentResolver();
    // try-with-resources accepts a null cursor and skips closing it, so the null check below is
    // reached.
    try (Cursor c = cr.query(fileUri, null, null, null, null)) {
      if ((c == null) || !c.moveToFirst()) {
        logger.debug(
            "FileManager",
            uriParsingError + " returning null",
            ScrubbingLogger.LogVisibilityMode.NORMAL);
        Error error = new Error("Failed Content Resolution - could not load cursor");
        logger.report(error, null, null);
        return null;
      }

      /**
       * Read input stream into new file. Throws FileNotFoundException when the URI could not be
       * opened.
       **/
      try (InputStream inputStream = cr.openInputStream(fileUri)) {
        if (inputStream == null) {
          logger.debug(
              "FileManager",
              uriParsingError + " returning null",
              ScrubbingLogger.LogVisibilityMode.NORMAL);
          Error error = new Error("Failed to open input stream - its provider may have crashed");
          logger.report(error, null, null);
          return null;
        }
        // A null display name makes new File(cacheDir, null) throw a NullPointerException, which
        // the generic catch below handles.
        String filename = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        File cacheDir = getFilesDirectory();
        newFile = new File(cacheDir, filename);

        // Prevent Path Traversal: verify the target file is within the expected directory
        String canonicalPath = newFile.getCanonicalPath();
        String expectedPath = cacheDir.getCanonicalPath();
        // Adding the separator stops a sibling directory such as "files2" from passing the prefix
        // test.
        if (!canonicalPath.startsWith(expectedPath + File.separator)) {
          logger.debug(
              "FileManager",
              uriParsingError + " returning null",
              ScrubbingLogger.LogVisibilityMode.NORMAL);
          Error error = new Error("Prevented Path Traversal - file not in expected directory");
          logger.report(error, null, null);
          return null;
        }

        // An existing file with the same display name is overwritten.
        try (FileOutputStream out = new FileOutputStream(newFile)) {
          byte[] buffer = new byte[8192];
          int length;
          // Copies the stream in 8 KB chunks until read returns -1 at end of stream.
          while ((length = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, length);
          }
          logger.debug(
              "FileManager",
              uriParsingError + " returning file",
              ScrubbingLogger.LogVisibilityMode.NORMAL);
        }
      } catch (FileNotFoundException e) {
        // This catch is reached when either openInputStream or new FileOutputStream fails to open;
        // it must stay ahead of the generic catch because it is a subclass of Exception.
        logger.debug(
            "FileManager",
            uriParsingError + " returning null",
            ScrubbingLogger.LogVisibilityMode.NORMAL);
        logger.error(
            "FileManager",
            "Failed to open input stream - URI could not be opened",
            ScrubbingLogger.LogVisibilityMode.NORMAL);
        return null;
      } catch (Exception e) {
        logger.debug(
            "FileManager",
            uriParsingError + " returning null",
            ScrubbingLogger.LogVisibilityMode.NORMAL);
        logger.report(e, "FileManager", "Failed to open input stream");
        return null;
      }
    } catch (Exception e) {
      // This catch handles exceptions thrown by the query itself or while closing the cursor.
      logger.debug(
          "FileManager",
          uriParsingError + " returning null",
          ScrubbingLogger.LogVisibilityMode.NORMAL);
      logger.report(e, "FileManager", "Failed to resolve content");
      return null;
    }
    // This point is reached only after a complete copy, so a non-null result is always a fully
    // written file.
    return newFile;
  }
}
