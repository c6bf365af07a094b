package app.ui;

/**
 * Stores the flag of each switch reply received through onSwitch as the result (as NodeRelay does
 * for nodes).
 */
public class SwitchRelay extends ResponseFuture implements SwitchListener {
  public void onSwitch(boolean isOn) {
    super.setResult(Boolean.valueOf(isOn));
  }
}
