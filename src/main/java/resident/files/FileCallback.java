/*
 * Callback interface that hands each received FileDTO to onFileReceived.
 */
package resident.files;

import com.almedor.resident.data.FileDTO;

public interface FileCallback {
    void onFileReceived(FileDTO file);
}
