/*
 * Uploads each Storage entry that has a file and reports the batch on a replayed stream of ints: 0
 * at start, 1 when every recorded result succeeded, 4 when some failed, and 4 plus the error type
 * when an upload errors. Each result becomes an IdHolder that is recorded in pendingUploads and,
 * if it succeeded, in successfulUploads, whose list is published as the result. Each call to
 * update or upload starts a new batch by replacing the progress subject and clearing both lists.
 */
package app.batchupload;

import app.core.UploadService;
import app.listmodels.ApiError;
import io.reactivex.rxjava3.core.Observable;
import java.util.ArrayList;
import java.util.List;
import model.IdHolder;
import model.Storage;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.ReplaySubject;

public class BatchUploader implements BatchUploadHost {

  private final UploadService service;
  private final BaseAuthStateHolder host;
  private final IdHolder fallbackResult;
  private final BehaviorSubject resultHolder;
  private final List pendingUploads;
  private final List successfulUploads;

  private ReplaySubject progress;

  public BatchUploader(UploadService service, BaseAuthStateHolder host, IdHolder fallbackResult) {
    this.resultHolder = BehaviorSubject.create();
    this.pendingUploads = new ArrayList();
    this.successfulUploads = new ArrayList();
    this.progress = ReplaySubject.create();
    this.service = service;
    this.host = host;
    this.fallbackResult = fallbackResult;
  }

  /**
   * Any status other than SUCCEEDED, or missing provider info, yields the constructor's fallback
   * instead of a new store.
   */
  private IdHolder resolveResult(Storage storage, UploadService.UploadResult result) {
    if (result.getResult() != UploadService.UploadStatus.SUCCEEDED) {
      return this.fallbackResult;
    }
    if (result.getStorageProviderInfo() == null) {
      return this.fallbackResult;
    }
    return storage.createStore(result.getStorageProviderInfo());
  }

  private void checkBatchComplete(int expected) {
    // Runs only once the count of recorded results equals expected, which is the number of batch
    // entries that have a file.
    if (this.pendingUploads.size() != expected) {
      return;
    }
    // With expected 2 and one result holding 0, the success count is 1, so 4 is emitted; two
    // nonzero results give 1.
    this.progress.onNext(this.successfulUploads.size() == expected ? 1 : 4);
  }

  private void reportError(Throwable cause) {
    ApiError error = this.host.reportError("BatchUpload", cause);
    // An errored upload adds nothing to pendingUploads, so that batch never emits its completion
    // value; an error of type 1, for example, emits 5.
    this.progress.onNext(error.getType() + 4);
  }

  private void onUploadDone(List files, IdHolder result) {
    recordUpload(result, files.size());
  }

  private void recordUpload(IdHolder result, int expected) {
    this.pendingUploads.add(result);
    // A null result, a null value or a value of 0 counts as failed, so a fallback holding such a
    // value is a failure too.
    boolean failed = result == null || result.getValue() == null || result.getValue().longValue() == 0;
    if (failed) {
      checkBatchComplete(expected);
      return;
    }
    this.successfulUploads.add(result);
    // The same live list is emitted each time, so subscribers see later additions and the clear
    // done by the next batch.
    this.resultHolder.onNext(this.successfulUploads);
    checkBatchComplete(expected);
  }

  private IdHolder resolve(Storage storage, UploadService.UploadResult result) {
    return resolveResult(storage, result);
  }

  @Override
  public Observable load(boolean reset) {
    if (this.progress == null || reset) {
      this.progress = ReplaySubject.create();
    }
    return this.progress;
  }

  @Override
  public void update(Object payload) {
    upload((List) payload);
  }

  @Override
  public Observable result() {
    return this.resultHolder;
  }

  public void upload(List list) {
    this.host.getProgressFor(true);
    // A fresh subject is made before 0 is emitted, so subscribers to the previous subject miss
    // this batch, while new subscribers get every replayed value; with no files, 0 is the only
    // value.
    load(true);
    this.pendingUploads.clear();
    this.successfulUploads.clear();
    this.progress.onNext(0);

    // The copy fixes the expected count for this batch even if the caller later changes its list.
    // Entries without a file are left out of it and never uploaded.
    List withFiles = new ArrayList();
    for (Object element : list) {
      if (((Storage) element).getFile() != null) {
        withFiles.add(element);
      }
    }
    for (Object element : withFiles) {
      Storage storage = (Storage) element;
      this.service.upload(storage.getFile(), storage.getFile().getName())
          .map(result -> resolve(storage, result))
          .subscribe(result -> onUploadDone(withFiles, result), error -> reportError(error));
    }
  }
}
