package app.ui;

/**
 * Callback that receives a ContentDescriptor value from an element.
 */
public interface ValueListener extends ElementListener {
  void onValue(ContentDescriptor descriptor);
}
