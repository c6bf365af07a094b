/*
 * A permanent element error tied to the empty key rather than to an element.
 */
package app.ui;

public class DefaultError extends ElementException {

   public DefaultError() {
      super(KeyPair.EMPTY);
   }

   public boolean isPermanent() {
      return true;
   }
}
