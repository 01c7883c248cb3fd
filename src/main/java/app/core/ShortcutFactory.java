/*
 * Creates ShortcutInfo builders by id and returns the list of shortcuts.
 */
package app.core;

import android.content.pm.ShortcutInfo;

import java.util.List;

public interface ShortcutFactory {
  ShortcutInfo.Builder newShortcutBuilder(String id);

  List getShortcuts();
}
