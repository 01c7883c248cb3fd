/*
 * Callbacks for a file download: the received file, progress updates, cancel and retry.
 */
package app.form.listener;

import com.almedor.resident.data.FileDTO;

public interface FileDownloadListener {
    void onFileReceived(FileDTO file);

    void onProgressChanged(int progress);

    void onCancel();

    void onRetry();
}
