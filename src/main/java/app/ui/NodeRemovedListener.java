/*
 * Callback interface receiving a FragmentArray through onNodeRemoved, extending ElementListener.
 */
package app.ui;

public interface NodeRemovedListener extends ElementListener {
  void onNodeRemoved(FragmentArray _fna);
}
