/*
 * Tolerates deleted or never-existed errors for an element after asserting that the error names
 * the same key, and rethrows any other exception unchecked.
 */
package app.ui;

class ElementFailureHandler implements EntryWriter {
 final FileElement owner;

   ElementFailureHandler(FileElement owner) {
      this.owner = owner;
   }

   public void handle(ElementKey objectId, ElementException e) {
      try {
         if (e instanceof ElementDeletedException || e instanceof ElementNeverExistedException) {
            assert objectId.equals(e.getObjectId()) : objectId+", "+e+ ", "+ e.getObjectId();
         } else {
            throw e;
         }
      } catch (Throwable e1) {
         // Anything caught, including an AssertionError from the check above, leaves through
         // sneakyThrow, so no throws clause is needed.
         throw sneakyThrow(e1);
      }
   }

   // rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
