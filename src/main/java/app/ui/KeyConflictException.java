package app.ui;

/**
 * Thrown on conflict of key ids
 */
public class KeyConflictException extends Exception {

   private ElementKey key;
   
   /**
    * Holds the clashing key and sets no message.
    */
   public KeyConflictException(ElementKey key) {
      this.key = key;
   }
}
