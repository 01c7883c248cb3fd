/*
 * Stores entries under a PushType and a string, and loads them back as an untyped List.
 */
package app.notification;

import app.util4.PushType;

import java.util.List;

public interface EntryStore {
    public List loadEntries(PushType pushType, String s);

    public void storeEntry(PushType pushType, String s);
}
