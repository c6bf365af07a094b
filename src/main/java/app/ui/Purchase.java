/*
 * Holds one purchase: dates, price in cents, quantity, currency, flags and linked objects, and
 * encodes it as one TypedRecord2 chunk level. Expiry and validity come from an explicit expiryDate
 * or, when it is 0, from purchaseDate plus the subscription period plus graceMillis, with isValid
 * comparing against Clock2.getSyncedTime. getValueBytes takes its amount from receiver when set,
 * else from owner. Primitive fields are always written and object or string fields only when
 * non-null; readBody accepts chunks in any order by key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Purchase extends TypedRecord2 implements Cloneable {

  private SubscriptionPeriod period; // how long the purchase stays valid after the purchase date
  private long graceMillis = 0; // extra time still counted as valid

  private StorageQuota2 owner;
  private Measure receiver;
  private long purchaseDate;
  private long expiryDate; // 0 means the expiry is derived from the period
  private int quantity;
  private int priceCents;
  private boolean autoRenew;
  private boolean trial;

  private Currency currency;
  
  private String promoCode;

  private boolean cancelled;
  private boolean refunded;

  private CodeFamily receipt;
  private PaypalTransactionId product;

  private String comment;

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new StoreException2(e);
    }
  }

  public Purchase copy() {
    return (Purchase) this.clone();
  }

  public byte getPurchaseKind() {
    // Kind 2 for any positive price, 1 otherwise; ReferralPurchase overrides this.
    return (priceCents > 0) ? (byte) 2 : (byte) 1;
  }

  public boolean isValid() {
    // Example with expiryDate 0: purchaseDate 1000, a period of 500 ms and grace 100 give a valid
    // purchase while the synced time is below 1600.
    long currentDate = Clock2.getSyncedTime();
    if (this.expiryDate == 0L) {
      if ((this.purchaseDate + this.period.getMillis() + graceMillis) > (currentDate)) {
        return true;
      } else {
        return false;
      }
    } else {
      // An explicit expiry ignores period and grace, and the purchase is valid only strictly
      // before it.
      if (expiryDate > currentDate) {
        return true;
      } else {
        return false;
      }
    }
  }
  
  public int getPriceCents() {
    return priceCents;
  }
  
  public boolean isPaid() {
    return (this.getPriceCents() > 0);
  }
  
  public boolean isFree() {
    // Free means neither paid nor a referral; since isReferral is false here, free equals a price
    // of zero or less.
    return !isPaid() && !isReferral();
  }
  
  public boolean isReferral() {
    return false;
  }

  public Currency getCurrency() {
    return currency;
  }

  public int getQuantity() {
    return quantity;
  }

  public long getPurchaseDate() {
    return purchaseDate;
  }

  public long getExpiryDate() {
    if (this.expiryDate == 0L) {
      // Same sum that isValid uses, so a purchase is valid exactly while the synced time is below
      // this value.
      return this.purchaseDate + period.getMillis() + graceMillis;
    } else {
      return this.expiryDate;
    }
  }

  public String getPromoCode() {
    return promoCode;
  }

  public long getValueBytes() {
    // receiver wins when set; otherwise owner must be non-null, or this throws
    // NullPointerException.
    if (receiver != null) {
      return receiver.getScaledAmount();
    } else {
      return owner.sizeInBytes();
    }
  }

  @Override
  public short getType() {
    return 313;
  }
  
  @Override
  public int hashCode() {
    // XORs the two dates and keeps the low 32 bits of the result.
    return (int)(this.purchaseDate ^ this.expiryDate);
  }
  
  @Override
  public boolean equals(Object obj) {
    if ((obj != null) && (getClass() == obj.getClass())) {
      Purchase other = (Purchase)obj;
      // Two purchases are equal when purchase date and promo code match, two null codes counting
      // as a match; no other field is compared.
      if (this.purchaseDate == other.purchaseDate &&
          (this.promoCode == null ? other.promoCode == null : this.promoCode.equals(other.promoCode))) {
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
    // priceCents/100 is integer division, so 1999 prints as 19 and the cents are dropped.
    s.append("Purchase of ").append(Formatter.formatSize(this.getValueBytes())).append(" on ").append(Formatter.formatTimestamp(this.purchaseDate))
            .append(", paid: ").append(this.priceCents/100).append(" ").append(this.currency).append(", Promo: ").append(this.promoCode).
            append(", valid: ").append(this.isValid());
    return s.toString();
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);

    // Number of chunks at this level; each is read as length, key, then body.
    byte count = buffer.get();
    // These keys must equal the ones in writeBody, or written fields land in addChunk.
    final int Receipt_Id = -394910831;
    final int Comment_ID = 950398559;
    final int Currency_ID = 575402001;
    final int Refunded_Id = 2034165914;
    final int Expiry_Date_Id = -1607727319;
    final int Auto_Renew_Id = 1780069332;
    final int Subscription_Period_Id = -991726143;
    final int Trial_Id = 2072034316;
    final int Cancelled_Id = -938661759;
    final int Graced_Millis_Id = -401400076;
    
    final int Queue_Id = -1884274053;
    final int Purchase_Date_Id = -2129778896;
    final int Price_Cents_Id = -1691010977;
    final int Quantity_Id = 1387615925;
    final int Promo_Code_Id = -800666724;
    final int Product_Id = 1385330542;
    final int Receiver_Id = 1186231987;
    
    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int key = buffer.getInt();
      // Body start, handed with the declared size to skipChunkRemainder after every field, known or not.
      int mark = buffer.position();
      switch (key) {
      // strings
      case Receipt_Id:
        receipt = CodeFamily.read(buffer);
        break;
        
      case Receiver_Id:
        receiver = Measure.read(buffer);
        break;
        
      case Currency_ID:
        currency = Currency.read(buffer);
        break;
        
      case Subscription_Period_Id:
        this.period = SubscriptionPeriod.read(buffer);
        break;
        
      case Graced_Millis_Id:
        this.graceMillis = Codec2.readLong(buffer);
        break;
        
      case Comment_ID:
        comment = Codec2.readString(buffer);
        break;
        
      case Promo_Code_Id:
        promoCode = Codec2.readString(buffer);
        break;
      
      // long
      case Expiry_Date_Id:
        expiryDate = Codec2.readLong(buffer);
        break;
      case Purchase_Date_Id:
        purchaseDate = Codec2.readLong(buffer);
        break;
        
      // bool
      case Auto_Renew_Id:
        autoRenew = Codec2.readBoolean(buffer);
        break;
      case Trial_Id:
        trial = Codec2.readBoolean(buffer);
        break;
      case Cancelled_Id:
        cancelled = Codec2.readBoolean(buffer);
        break;
      case Refunded_Id:
        refunded = Codec2.readBoolean(buffer);
        break;
        
      // int
      case Price_Cents_Id:
        priceCents = Codec2.readInt(buffer);
        break;
      case Quantity_Id:
        quantity = Codec2.readInt(buffer);
        break;

      // objects
      case Queue_Id:
        owner = StorageQuota2.read(buffer);
        break;

      case Product_Id:
        // product is decoded through the shared protocol serializer and cast; a message of another
        // type throws ClassCastException.
        product = (PaypalTransactionId)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
        break;

      default:
        // Unknown keys go to addChunk with the level returned by super.readBody.
        this.addChunk(buffer, bytecount, key, version);
      }
      skipChunkRemainder(buffer, mark, bytecount, key);
    }
    return (version + 1);
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int version = super.writeBody(buffer);

    final int Receipt_Id = -394910831;
    final int Comment_ID = 950398559;
    final int Currency_ID = 575402001;
    final int Refunded_Id = 2034165914;
    final int Expiry_Date_Id = -1607727319;
    final int Auto_Renew_Id = 1780069332;
    final int Subscription_Period_Id = -991726143;
    final int Trial_Id = 2072034316;
    final int Cancelled_Id = -938661759;
    final int Graced_Millis_Id = -401400076;
    
    final int Queue_Id = -1884274053;
    final int Receiver_Id = 1186231987;
    final int Purchase_Date_Id = -2129778896;
    final int Price_Cents_Id = -1691010977;
    final int Quantity_Id = 1387615925;
    final int Promo_Code_Id = -800666724;
    final int Product_Id = 1385330542;
    
    byte count = 0;
    int mark;
    // begin and the final count are handed to writeLevels after all chunks are written.
    int begin = writePlaceholder(buffer);

    // string
    if (this.receipt != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Receipt_Id);
      this.receipt.toBytes(buffer);
      patchLength(buffer, mark);
    }

    // string
    if (this.comment != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Comment_ID);
      Codec2.writeString(comment, buffer);
      patchLength(buffer, mark);
    }

    // string
    if (this.currency != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Currency_ID);
      currency.toBytes(buffer);
      patchLength(buffer, mark);
    }

    ++ count;  // count for primitive values here and below
    mark = writeHeaderPlaceholder(buffer, Refunded_Id);
    Codec2.writeBoolean(refunded, buffer);
    patchLength(buffer, mark);
    
    ++count;
    mark = writeHeaderPlaceholder(buffer, Expiry_Date_Id);
    Codec2.writeLong(expiryDate, buffer);
    patchLength(buffer, mark);
    
    ++count;
    mark = writeHeaderPlaceholder(buffer, Auto_Renew_Id);
    Codec2.writeBoolean(autoRenew, buffer);
    patchLength(buffer, mark);
    
    ++count;
    mark = writeHeaderPlaceholder(buffer, Trial_Id);
    Codec2.writeBoolean(trial, buffer);
    patchLength(buffer, mark);
    
    ++count;
    mark = writeHeaderPlaceholder(buffer, Quantity_Id);
    Codec2.writeInt(quantity, buffer);
    patchLength(buffer, mark);
    
    ++count;
    mark = writeHeaderPlaceholder(buffer, Price_Cents_Id);
    Codec2.writeInt(priceCents, buffer);
    patchLength(buffer, mark);
    
    // product and period, like the strings, are written only when set; a default-constructed
    // reader then keeps them null.
    if (this.product != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Product_Id);
      product.toBytes(buffer);
      patchLength(buffer, mark);
    }
    
    if (this.period != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Subscription_Period_Id);
      period.toBytes(buffer);
      patchLength(buffer, mark);
    }

    // string
    if (this.promoCode != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Promo_Code_Id);
      Codec2.writeString(promoCode, buffer);
      patchLength(buffer, mark);
    }

    ++count;
    mark = writeHeaderPlaceholder(buffer, Cancelled_Id);
    Codec2.writeBoolean(cancelled, buffer);
    patchLength(buffer, mark);
    
    ++count;
    // graceMillis is always written, so a read restores the grace that isValid and getExpiryDate
    // add.
    mark = writeHeaderPlaceholder(buffer, Graced_Millis_Id);
    Codec2.writeLong(graceMillis, buffer);
    patchLength(buffer, mark);
    
    ++count;
    mark = writeHeaderPlaceholder(buffer, Purchase_Date_Id);
    Codec2.writeLong(purchaseDate, buffer);
    patchLength(buffer, mark);
    
    // optional; could be null
    if (owner != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Queue_Id);
      owner.toBytes(buffer);
      patchLength(buffer, mark);
    }

    // optional; could be null
    if (receiver != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Receiver_Id);
      receiver.toBytes(buffer);
      patchLength(buffer, mark);
    }

    // Returns the parent's level plus one, the same value readBody returns.
    writeLevels(buffer, count, begin, version);
    return (version + 1);
  }

}
