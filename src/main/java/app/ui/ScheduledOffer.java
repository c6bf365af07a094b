/*
 * A Relation in the WANTS state that also carries a start key and an end key. The parent receives
 * the wanter, offer and wanted keys and the remark, and the shorter constructor also uses the
 * offer key as the end key. A null startKey makes isUnlimited true. Its encoding adds one level
 * after Relation's with the two keys, each written only when non-null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ScheduledOffer extends Relation {
  private ElementKey startKey; // null == no limit for this item
  private ElementKey endKey;

  public ScheduledOffer(ElementKey startKey, ElementKey wanterKey, ElementKey wantedKey,
          String remark, ElementKey offerKey) {
    // offerKey is passed twice, becoming both the parent's offer key and endKey.
    this(startKey, wanterKey, wantedKey, remark, offerKey, offerKey);
  }

  public ScheduledOffer(ElementKey startKey, ElementKey wanterKey, ElementKey wantedKey,
          String remark, ElementKey offerKey, ElementKey endKey) {
    super(wanterKey, offerKey, wantedKey, remark, RelationState.WANTS);
    this.endKey = endKey;
    this.startKey = startKey;
  }
  
  public boolean isUnlimited() {
    if (startKey == null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The side the offer is made to: the wanted key.
   */
  public ElementKey getTarget() {
    // Reads index 1 of the parent's key array, so the result depends on the order in which
    // Relation keeps its keys.
    return getKeys()[1];
  }

  /**
   * The remark the offer was made with, on the wanter's side.
   */
  public String getMessage() {
    return messageFor(getCreator());
  }

  @Override
  public short getType() {
    return 318;
  }

  // standard constructor
  public ScheduledOffer() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);

    byte count = buffer.get();
    final int Item_Offer_Key_Id = 1845173550;
    final int Wanted_Key_Id = -248987089;

    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int key = buffer.getInt();
      int mark = buffer.position();
      switch (key) {
      // objects
      case Item_Offer_Key_Id:
        // The Item_Offer_Key_Id chunk fills endKey and the Wanted_Key_Id chunk fills startKey;
        // writeBody uses the same pairing.
        this.endKey = ElementKey.read(buffer);
        break;

      case Wanted_Key_Id:
        this.startKey = ElementKey.read(buffer);
        break;

      default:
        this.addChunk(buffer, bytecount, key, version);
      }
      skipChunkRemainder(buffer, mark, bytecount, key);
    }
    return (version + 1);
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int version = super.writeBody(buffer);

    final int Item_Offer_Key_Id = 1845173550;
    final int Wanted_Key_Id = -248987089;

    byte count = 0;
    int mark;
    int begin = writePlaceholder(buffer);

    // optional
    if (startKey != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Wanted_Key_Id);
      this.startKey.toBytes(buffer);
      patchLength(buffer, mark);
    }

    if (endKey != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Item_Offer_Key_Id);
      this.endKey.toBytes(buffer);
      patchLength(buffer, mark);
    }

    writeLevels(buffer, count, begin, version);
    return (version + 1);
  }
}
