/*
 * An element error that carries only the key of the affected element.
 */
package app.ui;

public class ChildError extends ElementException {

   public ChildError(KeyPair ref) {
      super(ref);
   }  
}
