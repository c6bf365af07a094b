/*
 * IOException for stored bytes that cannot be read back; the cause constructor leaves the message
 * null instead of the cause's text.
 */
package app.ui;

import java.io.IOException;

public class CorruptDataException extends IOException {
   public CorruptDataException() {
      super();
   }

   public CorruptDataException(Throwable ex) {
      super();
      initCause(ex);
   }

   public CorruptDataException(String message) {
      super(message);
   }
}
