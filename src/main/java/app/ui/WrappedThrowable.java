/*
 * Chain node that stands for a deletion: rethrow always throws its deletion error, and markLatest
 * leaves its links untouched.
 */
package app.ui;

import lombok.SneakyThrows;

public class WrappedThrowable extends Version2 {

   private ElementDeletedException wrapped;
   
   public WrappedThrowable(ElementDeletedException wrapped) {
      this.wrapped = wrapped;
   }

   @SneakyThrows
   public Version2 rethrow() {
      throw wrapped.asDeletedError();
   }

   public void markLatest() {}

   public ElementDeletedException getWrapped() {
      return wrapped;
   }
}
