package app.core;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import java.util.List;

/**
 * Combines feature-flag checks and shortcut building with the shortcut ID, update and remove
 * operations.
 */
public interface ShortcutManagerHelper extends FeatureGate, ShortcutFactory {
  public String getShortcutId();

  public void updateShortcuts();

  void removeShortcut(String shortcutId);

  /**
   * Host capability for shortcut helpers.
   */
  public interface ShortcutHost {
    List getShortcuts();

    void addDynamicShortcuts(List shortcuts);

    void updateDynamicShortcuts(List shortcuts);

    void setDynamicShortcuts(List shortcuts);

    Context getContext();

    ShortcutInfo.Builder newShortcutBuilder(String id);
  }
}
