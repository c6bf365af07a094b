/*
 * Serializable exception with the usual four constructors that identifies itself by type code
 * 2401.
 */
package app.ui;

public class ProtocolException extends SerializableException {

	public ProtocolException() {
    super();
  }

  public ProtocolException(String message) {
    super(message);
  }

  public ProtocolException(String message, Throwable cause) {
    super(message, cause);
  }

  public ProtocolException(Throwable cause) {
    super(cause);
  }

  public short getType() {
    return 2401;
  }

}
