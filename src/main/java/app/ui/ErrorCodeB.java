/*
 * Serializable error with an optional message, identified by type code 1811.
 */
package app.ui;

public class ErrorCodeB extends SerializableException {
   
   public ErrorCodeB(String msg) {
      super(msg);
   }
   
   public ErrorCodeB() {
   }

   public short getType() {
      return 1811;
   }
}
