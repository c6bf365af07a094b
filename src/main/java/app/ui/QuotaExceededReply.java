/*
 * Serializable exception reply identified by type code 5805.
 */
package app.ui;

public class QuotaExceededReply extends SerializableException {
   @Override
   public short getType() {
      return 5805;
   }
}
