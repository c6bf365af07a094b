/*
 * Callback interface receiving one boolean through onToggle, as an ElementListener subtype.
 */
package app.ui;

public interface BooleanListener extends ElementListener {
  void onToggle(boolean _bool0);
}
