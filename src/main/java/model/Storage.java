package model;

import java.io.File;

/**
 * Declares a store factory that takes StorageProviderInfo options and returns an IdHolder, plus an
 * accessor for a File.
 */
public interface Storage {

    IdHolder createStore(StorageProviderInfo options);

    File getFile();
}
