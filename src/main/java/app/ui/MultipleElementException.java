/*
 * Aggregates several element errors under the item of the first one. Its message is a localized
 * header with the count, followed by each contained error on its own indented line. Extra results
 * can be attached alongside the contained errors.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class MultipleElementException extends ElementException {

   private final ArrayList containing = new ArrayList();
   
   private final ArrayList extras = new ArrayList(); 
   
   public MultipleElementException(ElementException e) {
      // The first error becomes both the cause and the first contained entry.
      super(e.getItem(), e);
      addContaining(e);
   }
   
   public void addContaining(ElementException e) {
      // Nesting another aggregate is rejected by an assertion, which keeps the list one level
      // deep.
      assert !(e instanceof MultipleElementException);
      containing.add(e);
   }
   
   public String getMessage() {
      return toString();
   }
   
   
   public String toString() {
      String msg = Messages2.getString("Error.MultipleElementException.ContainingOthers",
            MultipleElementException.class.getName(), containing.size());
      for(Iterator i = containing.iterator(); i.hasNext(); ) {
         ElementException e = (ElementException)i.next();
         msg += "\n\t" + e.toString();
      }
      return msg;
   }

   public void addExtras(ArrayList extraResults) {
      extras.addAll(extraResults);
   }

   /**
    * This error has no serialized type code, so asking for one always throws.
    */
   public short getType() {
      throw new RuntimeException("Serialization methods not implemented");
   }
}
