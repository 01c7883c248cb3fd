package app.util4;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyItems {

  public static final EmptyItems INSTANCE = new EmptyItems();

  private EmptyItems() {
  }
  /**
   * One shared read-only empty list; every getItems call returns this same instance.
   */
  private static final List emptyItems = CollectionsKt.emptyList();

  public final List getItems() {
    return emptyItems;
  }

  /**
   * Channel ids of earlier versions that are no longer created. None are known, so this is the
   * shared empty list.
   */
  @SuppressWarnings("unchecked")
  public static List<String> obsoleteChannelIds() {
    return emptyItems;
  }

}
