/*
 * Adds a non-serialized flags byte to an ElementKey; isDeleted tests bit value 1, and equality
 * still ignores the flags.
 */
package app.ui;

public class FlaggedElementKey extends ElementKey {

  private transient byte flags;

  public FlaggedElementKey(ElementKey ek, byte flags) {
    super(ek.getId(), ek.getCategory(), ek.getType());
    this.flags = flags;
  }

  public final byte getFlags()
  {
    return flags;
  }

  public final boolean isDeleted() {
    return (BitUtils.containsBits(flags, (byte) 1));
  }

}
