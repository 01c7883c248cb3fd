/*
 * Extends FileCallback with one callback that receives the opened FileDTO.
 */
package app.form.listener;

import com.almedor.resident.data.FileDTO;

import resident.files.FileCallback;

public interface FileOpenListener extends FileCallback {
    void onFileOpened(FileDTO file);
}
