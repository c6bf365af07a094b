/*
 * Enumerates code families, each holding an external flag and an identifier string, and converts
 * them to and from a ByteBuffer as a four-byte ordinal. Because read looks up values() by that
 * ordinal, reordering or inserting constants changes how stored bytes decode.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum CodeFamily {
  DEFAULT(false, "OTHER"),
  PURCHASE(false, "PURCHASE"),
  PROMOCODE(false, "OTHER"),
  GIFTCARD(false, "GIFTCARD_2010"),
  ETH(true, "ETH_2010"),
  NEPTUN(true, "NEPTUN_2010"),
  LACIE_SERIAL(true, "LACIE_SERIAL"),
  FHNWCODE_STUDENT(true, "FHNW_STUDENT"),
  FHNWCODE_EMPLOYEE(true, "FHNW_EMPLOYEE"),
  SCHOOL_OF_VISUAL_ARTS(false, "SCHOOL_OF_VISUAL_ARTS"),
  RESELLER_CARD(false, "RESELLER_CARD"),
  CLOUDBOX(false, "CLOUDBOX"),
  DEMO_CARD(false, "DEMO_CARD"),
  AKBS_EMPLOYEE(true, "AKBS_EMPLOYEE"),
  AKBS_STUDENT(true, "AKBS_STUDENT"),
  EKNIFE(false, "EKNIFE"),
  FACHLEHRER(false, "FACHLEHRER"),
  UNKNOWN(false, "UNKNOWN");

  private boolean external;
  private String identifier;

  private CodeFamily(boolean external, String identifier) {
    this.external = external;
    this.identifier = identifier;
  }


  /**
   * An index at or past the last constant either throws or returns UNKNOWN, depending on
   * Flags.flagSeven.
   */
  public static CodeFamily read(ByteBuffer buffer) {
    final int i = buffer.getInt();
    if(i >= values().length) {
      if(Flags.flagSeven) {
        throw new RuntimeException("Read unknown code family: " +i +" @Quinn");
      } else {
        return UNKNOWN;
      }
    }
    return values()[i];
  }

  public void toBytes(ByteBuffer buffer) {
    buffer.putInt(ordinal());
  }

}
