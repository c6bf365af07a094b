/*
 * Callback interface receiving a Key and a boolean through onKeyFlag, extending ElementListener.
 */
package app.ui;

public interface KeyFlagListener extends ElementListener {
  void onKeyFlag(Key _hk, boolean _bool0);
}
