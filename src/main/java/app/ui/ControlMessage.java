/*
 * AppException subclass whose getType returns the fixed code 5809 for every instance.
 */
package app.ui;

public class ControlMessage extends AppException {
  public ControlMessage() {
    super();
  }

  public ControlMessage(String message) {
    super(message);
  }

  public short getType() {
    return 5809;
  }
}
