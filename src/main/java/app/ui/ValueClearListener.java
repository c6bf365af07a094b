package app.ui;

/**
 * Callback that receives a ContentDescriptor when a value is cleared.
 */
public interface ValueClearListener extends ElementListener {
  void onClear(ContentDescriptor descriptor);
}
