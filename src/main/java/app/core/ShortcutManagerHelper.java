/*
 * Combines feature checks and shortcut building with calls to get the shortcut id, update
 * shortcuts and remove one by id. The nested host supplies pinned ids, enable, disable and publish
 * operations, a Context and builders.
 */
package app.core;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import java.util.List;

public interface ShortcutManagerHelper extends FeatureGate, ShortcutFactory {
  public String getShortcutId();

  public void updateShortcuts();

  void removeShortcut(String shortcutId);

  /**
   * Host capability for shortcut helpers.
   */
  public interface ShortcutHost {
    List<String> getPinnedShortcutIds();

    void enableShortcuts2(List<String> shortcuts);

    void disableShortcuts2(List<String> shortcuts);

    void publishShortcuts(List<ShortcutInfo> shortcuts);

    Context getContext();

    ShortcutInfo.Builder createShortcutBuilder(String id);
  }
}
