/*
 * Logs store errors and throttles two known kinds: each one is logged as a warning, and only every
 * hundredth is also logged as an error.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataErrorHandler extends StoreErrorHandler {
   private static final Logger log = LoggerFactory
         .getLogger(DataErrorHandler.class);

   @Override
   protected void handleError(StoreException ex) {

      if (ex instanceof DataFileAbandonedException) {
         log.warn("Data file abandoned", ex);

         // The counter is static and shared by both kinds; post-increment tests the old value, so
         // occurrences 0, 100, 200 escalate.
         if ((logCounter++) % 100 == 0) {
            log.error("Data file abandoned", ex);
         }
      } else if (ex instanceof CacheLimitException) {
         log.warn("Database corrupted", ex);

         if ((logCounter++) % 100 == 0) {
            log.error("Database corrupted", ex);
         }
      } else {
         log.error("", ex);
      }
   }

   private static int logCounter = 0;
}
