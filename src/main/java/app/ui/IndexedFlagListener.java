/*
 * Callback interface receiving a FragmentArray, an int and a boolean through onIndexedFlag.
 */
package app.ui;

public interface IndexedFlagListener extends ElementListener {
  void onIndexedFlag(FragmentArray _fna, int itemCount, boolean _bool0);
}
