/*
 * Serializable error with no message, identified by type code 1831.
 */
package app.ui;

public class ErrorCodeA extends SerializableException {
   
   public ErrorCodeA() {
   }

   public short getType() {
      return 1831;
   }
}
