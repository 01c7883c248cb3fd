/*
 * Declares getters for a label and five int counts, with no setters.
 */
package app.batchupload;

public interface UploadCounts {
  public abstract int getFailed();

  public abstract String getLabel();

  public abstract int getPending();

  public abstract int getSkipped();

  public abstract int getTotal();

  public abstract int getUploaded();
}
