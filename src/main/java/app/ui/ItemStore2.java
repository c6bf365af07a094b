/*
 * Caches SyncElements in an LRU cache keyed by inner element key, and keeps the user root
 * separately. All cache access goes through one lock. clear and updateRoot take a snapshot under
 * the lock and notify items after releasing it, so item callbacks never run while the lock is
 * held.
 */
package app.ui;

import java.util.List;
import java.util.Iterator;

public class ItemStore2 {
  private static int initialCapacity = (Flags.debugMode ? 200 : 1000);
  private static int maxCapacity = (Flags.largeCache ? 10000 : (Flags.debugMode ? (1) : 1000));
  private UserRoot root;
  private LruCache2 cache;
  private final Object lock = new Object();

  public ItemStore2() {

    root = new UserRoot();
    cache = new LruCache2(initialCapacity, maxCapacity);
    try {
      updateRoot(Services2.getConfig().getAccount());
    } catch (NotLoggedInException e) {
    }

  }

  /**
   *
   * @return the root
   */
  public UserRoot getRoot() {
    return root;
  }

  public SyncElement findItem(ElementKey id) {
    // type 1 is the user's root, which is not kept in the cache
    if (id.getType() == 1)
      return root;
    synchronized (lock) {
      return (SyncElement) cache.get(id);
    }
  }

  public SyncElement getOrAddItem(KeyPair id) {

    synchronized (lock) {
      // findItem takes the same lock again, which Java monitors allow. A type-1 key returns the
      // root, and nothing is added to the cache.
      SyncElement item = findItem(id.getInnerKey());
      if (item == null) {
        item = SyncElement.of(id);
        cache.put(id.getInnerKey(), item);
      }
      return item;
    }
  }

  public void clear() {
    List list;
    synchronized (lock) {
      list = cache.snapshotValues();
      // The old root joins the snapshot so that it also receives the LOGOUT event.
      list.add(root);
      cache = new LruCache2(maxCapacity);
      root = new UserRoot();
    }
    for (Iterator it = list.iterator(); it.hasNext();) {
      SyncElement item = (SyncElement) it.next();
      item.notifyEvent(null, EventType.LOGOUT, null);
    }
  }

  public void updateRoot(ChatRoom rootFolder) {
    assert rootFolder.isReadable();
    // The root is loaded first; then every item in the cache snapshot is refreshed outside the
    // lock.
    root.loadFrom(rootFolder);
    List list;
    synchronized (lock) {
      list = cache.snapshotValues();
    }
    for (Iterator it = list.iterator(); it.hasNext();) {
      SyncElement item = (SyncElement) it.next();
      item.refresh();
    }
  }
}
