/*
 * Callback interface receiving a FragmentArray through onNode, extending ElementListener.
 */
package app.ui;

public interface NodeListener extends ElementListener {
  void onNode(FragmentArray _fna);
}
