/*
 * Callback interface receiving one boolean through onSwitch, extending ElementListener.
 */
package app.ui;

public interface SwitchListener extends ElementListener {
  void onSwitch(boolean isOn);
}
