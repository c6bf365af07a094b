/*
 * Checked exception without a message; the copy constructor makes the given exception its cause.
 */
package app.ui;

public class SimpleException extends Exception {

   public SimpleException() {
   }
   
   public SimpleException(SimpleException e) {
      super(e);
   }

}
