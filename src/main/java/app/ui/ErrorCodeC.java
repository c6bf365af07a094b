/*
 * Serializable error without a message, identified by type code 1814.
 */
package app.ui;

public class ErrorCodeC extends SerializableException {
   
   public ErrorCodeC() {
   }

   public short getType() {
      return 1814;
   }
}
