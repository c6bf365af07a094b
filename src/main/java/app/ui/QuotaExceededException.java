/*
 * Error message with type code 5806, whose text comes from a localized resource.
 */
package app.ui;

public class QuotaExceededException extends ErrorMessage {
   @Override
   public short getType() {
      return 5806;
   }

   @Override
   public String getLocalizedMessage() {
      return Messages2.getString("Error.QuotaExceededException.Title"); //$NON-NLS-1$
   }
}
