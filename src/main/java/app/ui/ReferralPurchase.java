/*
 * A Purchase for a referral between an owner key and a receiver key, for which isReferral is true.
 * Its value is not taken from the parent's receiver or owner but from fixed amounts chosen by the
 * inviter flag and by whether the purchase date falls before a cutoff. Equality and hashing use
 * the two keys and the flag in place of the parent's date and promo code. Its encoding adds a
 * level after Purchase's: the inviter flag always, each key only when set.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class ReferralPurchase extends Purchase {

  private ElementKey ownerKey;
  private ElementKey receiverKey;
  private boolean inviter; // whether this side is the inviter of the referral

  public ElementKey getOwnerKey() {
    return ownerKey;
  }

  public ElementKey getReceiverKey() throws ItemException {
    return receiverKey;
  }

  @Override
  public boolean isReferral() {
    return true;
  }

  @Override
  public byte getPurchaseKind() {
    // The inviter side gives 3 and the invited side 1, whatever the price.
    return (inviter) ? (byte) 3 : (byte) 1;
  }

  @Override
  public short getType() {
    return 317;
  }

  @Override
  public long getValueBytes() {

    Calendar past = Calendar.getInstance();
    past.set(2011, 4, 18);

    // referrals made before this date grant the inviter a larger amount
    if (this.getPurchaseDate() < past.getTimeInMillis()) {
      // Before the cutoff the inviter gets half the invited side's amount, after it a quarter; the
      // invited side's amount is the same in both cases.
      if (inviter) {
        return 536870912L;
      } else {
        return 1073741824L;
      }
    } else {
      if (inviter) {
        return 268435456L;
      } else {
        return 1073741824L;
      }
    }
  }

  @Override
  public int hashCode() {
    // Both keys must be non-null or this throws NullPointerException; a decoded record has them
    // only if their chunks were present.
    return (this.ownerKey.hashCode() ^ this.receiverKey.hashCode());
  }

  @Override
  public boolean equals(Object obj) {
    if ((obj != null) && (getClass() == obj.getClass())) {
      ReferralPurchase other = (ReferralPurchase)obj;

      // Date and promo code from Purchase are not compared here.
      if (this.ownerKey.equals(other.ownerKey) && this.receiverKey.equals(other.receiverKey) &&
              (this.inviter == other.inviter)) {
        return true;
      } else {
        return false;
      }

    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    StringBuilder s = new StringBuilder();
    s.append("ReferralPurchase [");
    s.append("iAmInviter=").append(this.inviter);
    s.append(", ownerKey=").append(this.ownerKey);
    s.append(", receiverKey=").append(this.receiverKey);
    s.append(", startDate=").append(Formatter.formatTimestamp(this.getPurchaseDate()));
    s.append("]");
    return s.toString();
  }

  // standard constructor
  public ReferralPurchase() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    // Purchase's whole level is read first, matching the order in which writeBody writes it.
    int version = super.readBody(buffer);

    byte count = buffer.get();
    final int Owner_Key_Id = 1663128236;
    final int Receiver_Key_Id = -2102574608;
    final int Inviter_Id = -362022316;

    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int key = buffer.getInt();
      int mark = buffer.position();
      switch (key) {
      // bool
      case Inviter_Id:
        inviter = Codec2.readBoolean(buffer);
        break;

      // objects
      case Owner_Key_Id:
        this.ownerKey = ElementKey.read(buffer);
        break;
      case Receiver_Key_Id:
        this.receiverKey = ElementKey.read(buffer);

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

    final int Owner_Key_Id = 1663128236;
    final int Receiver_Key_Id = -2102574608;
    final int Inviter_Id = -362022316;

    byte count = 0;
    int mark;
    int begin = writePlaceholder(buffer);

    // bool
    ++ count;
    // inviter is always written; each key only when it is non-null.
    mark = writeHeaderPlaceholder(buffer, Inviter_Id);
    Codec2.writeBoolean(inviter, buffer);
    patchLength(buffer, mark);

    // optional
    if (ownerKey != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Owner_Key_Id);
      ownerKey.toBytes(buffer);
      patchLength(buffer, mark);
    }

    // optional
    if (receiverKey != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Receiver_Key_Id);
      receiverKey.toBytes(buffer);
      patchLength(buffer, mark);
    }

    writeLevels(buffer, count, begin, version);
    return (version + 1);
  }
}
