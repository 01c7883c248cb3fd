package model;

import java.io.File;

public interface Storage {

    IdHolder createStore(StoreOptions options);

    File getFile();
}
