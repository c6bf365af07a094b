/*
 * Singleton entry point for item lookup; it owns the item store and the store event listener.
 * Every fetch method funnels into fetchInternal. fetchInternal maps shared-folder paths through
 * FolderType, asks the user root for the node, and may turn a conflict into a password-driven
 * session channel. The reference helpers reuse or create cached SyncElements and attach a matcher
 * or a link.
 */
package app.ui;

import java.util.List;

public class ItemManager {

  /**
   * Created eagerly, so loading this class builds the store and registers the event listener and a
   * UserInfo3 listener.
   */
  private static final ItemManager instance = new ItemManager();
  private final ItemStore2 store;
  private final StoreEventListener eventListener;
  private static AccessChecker handler;
  private ItemManager() {
    super();
    this.store = new ItemStore2();
    this.eventListener = new StoreEventListener(store);
    ListenerRegistry.getInstance().add(new UserInfo3());
  }

  public static AccessChecker getHandler() {
    return handler;
  }

  public static UserRoot getRootStore() {
    return getStore().getRoot();
  }
  /**
   * @return the instance
   */
  public static ItemManager getInstance() {
    return instance;
  }

  /**
   * @return the store
   */
  public static ItemStore2 getStore() {
    return getInstance().store;
  }

  public static StoreEventListener getEventListener() {
    return getInstance().eventListener;
  }

  public AbstractItemNode fetch(Path path, boolean retry) throws ItemException, ItemConflictException {
    // Passes Long.MAX_VALUE as the timeout, so the fetch has no time limit.
    return fetchLimited(path, Long.MAX_VALUE, retry);
  }

  /**
   * With retry set, a conflict yields the folder task carried by the exception instead of
   * throwing. The lookup runs with foreground false, so no password recovery is attempted.
   */
  public AbstractItemNode fetchLimited(Path path, long timeout, boolean retry) throws ItemException, ItemConflictException {
    try {
      return fetchInternal(path, null, timeout, false);
    } catch (ItemConflictException conflict) {
      if (retry) {
        return conflict.getRetryTask();
      }
      throw conflict;
    }
  }

  public AbstractItemNode fetchWithPassword(Path path, Password password, boolean foreground, boolean addToFolders) throws ItemException, ItemConflictException {
    // A null password means no visitor, so the fetch runs without one.
    return fetchWithCallback(path, password == null ? null : new OperationVisitor(path, password, addToFolders), foreground);
  }

  public AbstractItemNode fetchWithCallback(Path path, OperationVisitor visitor, boolean foreground) throws ItemException, ItemConflictException {
    return fetchInternal(path, visitor, Long.MAX_VALUE, foreground);
  }

  public AbstractItemNode fetchInternal(Path path, OperationVisitor visitor, long timeout, boolean foreground) throws ItemException, ItemConflictException {
    try {
      try {
        final UserRoot root = getRootStore();
        return root.fetchNode(FolderType.resolve(root, path), visitor, timeout);
      } catch (ItemConflictException conflict) {
        // Only foreground calls try to recover, and only when the conflict reports a result error.
        // The session opens a channel with the resolver if the path has a password or no user is
        // logged in. Otherwise, or when there is no session, the conflict propagates.
        if (foreground && conflict.hasResultError()) {
          PasswordItemResolver resolver = new PasswordItemResolver(conflict.getResultError(), path);
          if (resolver.hasPassword() || !App.getStore().isLoggedIn()) {
            Session2 session = App.getListener();
            if (session != null) {
              return session.openChannel(resolver);
            }
          }
        }
        throw conflict;
      }
    } catch (ItemConflictException conflict) {
      // Rethrown unchanged so that the following catch for its supertype NoMatchException does not
      // wrap it.
      throw conflict;
    } catch (TaskAbortException | NoMatchException e) {
      throw new ItemException(e);
    } catch (InterruptedException e) {
      // Restoring the interrupt flag before wrapping lets code further up the stack still see the
      // interruption.
      Thread.currentThread().interrupt(); // kept for the caller, as ManagedFile.obtainStream does
      throw new ItemException(e);
    }
  }

  public SyncElement getOrCreateItem(KeyPair id) {
    assert id != null;
    return getStore().getOrAddItem(id);
  }

  public AbstractItemNode openItem(ItemNode node) {
    // The cast assumes the cached element for this key is an AbstractItemNode.
    AbstractItemNode item = (AbstractItemNode)getOrCreateItem(node.getRef());
    item.attachMatcher(node);
    return item;
  }

  public AbstractItemNode openItemFromEvent(Link6 link) {
    AbstractItemNode item = (AbstractItemNode)getOrCreateItem(link.toPair());
    item.attachLink(link);
    return item;
  }
  public SyncElement getItemRef(KeyPair id) {
    return getItemRefWithListener(null, id);
  }

  public SecuredEntry getFolderRef(ElementKey key) {
    return (SecuredEntry)getItemRefWithListener(null, new KeyPair(key));
  }

  public SyncElement getItemRefForParent(ElementKey ownerKey, ElementKey key) {
    return getItemRefWithListener(null, new KeyPair(ownerKey, key));
  }

  public SyncElement getChildRef(ItemNode node, ElementKey key) {
    // A node is attached as matcher only if it has a link. The owner part of the key comes from
    // the node for this child key.
    return getItemRefWithListener(node.hasLink() ? node : null, new KeyPair(node.resolveOwner(key), key));
  }

  public SyncElement getItemRefWithListener(ElementMatcher matcher, KeyPair id) {
    SyncElement item = getOrCreateItem(id);
    item.attachMatcher(matcher);
    return item;
  }

  public static AbstractItemNode[] toItems(List list) {
    AbstractItemNode[] items = new AbstractItemNode[list.size()];
    for (int i = 0; i < items.length; i++) {
      // Keeps list order; every entry must be an Item.
      items[i] = ((Item)list.get(i)).resolveNode();
    }
    return items;
  }


  public static RemoteUser getCurrentRoot() throws ItemException {
    return getRootStore().getRootNode();
  }
}
