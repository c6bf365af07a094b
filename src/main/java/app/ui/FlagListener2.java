/*
 * Callback interface receiving a FragmentArray and a boolean through onFlag.
 */
package app.ui;

public interface FlagListener2 extends ElementListener {
  void onFlag(FragmentArray _fna, boolean _bool0);
}
