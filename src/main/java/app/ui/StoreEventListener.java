/*
 * Forwards element events from the manager to the matching cached items in the store, and hooks a
 * transfer observer onto the host queue. A LOGIN event reloads the store's root and registers a
 * fresh observer before the item is notified.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreEventListener implements EventHandler {

  private static final Logger log  = LoggerFactory.getLogger(StoreEventListener.class);
  private final ItemStore2 store;

  public StoreEventListener(ItemStore2 store) {
    super();
    this.store = store;

    Services2.getManager().getListeners().addListener(this);
    registerListener();
  }

  @Override
  public void onEvent(ElementEvent event) {
    SyncElement item = store.findItem(event.getElementKey().getInnerKey());
    try {
      Element2 element = event.getElement();

      if (event.getType() == EventType.LOGIN)
        onLogin((ChatRoom)element);
      if (item != null) {
        try {
          // Reading the parent can throw ElementDeletedException, which is turned into a DELETED
          // notification for the item.
          item.notifyEvent(element == null ? null : element.getParent(), event.getType(), event.getData());
        } catch (ElementDeletedException deleted) {
          item.notifyEvent(null, EventType.DELETED, deleted);
        }
      }
    } catch (ClassCastException e) {
      log.error("Got event " + event + " for item " + item, e);
    }
  }

  @Override
  public void onItemChanged(ElementKey key, EventType type) {
    assert type != EventType.LOGIN && type != EventType.LOGOUT;
    SyncElement item = store.findItem(key);
    if (item != null) {
      item.notifyEvent(null, type, null);
    }
  }

  private synchronized void onLogin(ChatRoom root) {
    assert root != null;
    store.updateRoot(root);
    // Adds a new StoreObserver for this store on every login.
    registerListener();
  }

  private void registerListener() {
    Services2.getHost().getQueue().addObserver(new StoreObserver(store));
  }
}
