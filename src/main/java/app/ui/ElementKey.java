/*
 * Identifies a stored element by an id, a category and a one-byte type, and supplies parsing,
 * printing, byte encoding, ordering, partition hashing and type tests over that triple. Equality
 * needs all three fields. hashCode, compareKeys and the partition hash use only category and id,
 * so keys that differ only in type hash alike and compare as equal. The class also holds fixed key
 * constants used as markers and as a list of special keys.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementKey implements Comparable, PartitionIdProvider, TypeCodes {

  private static final Logger log = LoggerFactory.getLogger(ElementKey.class);

  private final int category, id;
  private final byte type;

  /**
   * The argument order is id, then category, while the byte layout and hashCode put category
   * first.
   */
  public ElementKey(int id, int category, byte type) {
    this.category = category;
    this.id = id;
    this.type = type;
  }


  public byte getType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ElementKey)) {
      return false;
    }
    ElementKey k = (ElementKey) o;
    if (k.id == id && k.category == category && k.type == type) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Shifts category into the upper half and XORs in id; category 2 with id 1 gives 131072 ^ 1 =
    // 131073. Leaving type out is consistent with equals, because equal keys always share category
    // and id.
    return category << 16 ^ id;
  }

  public final int getCategory() {
    return category;
  }

  public int getId() {
    return id;
  }

  /**
   * Produces "[id,category,type]", for example "[1,-7,0]" for ROOT_SEVEN_ZERO, which is the form
   * parse reads back.
   */
  public String describe() {
    StringBuilder desc = new StringBuilder();
    desc.append('[');
    desc.append(Integer.toString(id));
    desc.append(',');
    desc.append(category);
    desc.append(',');
    desc.append(type);
    desc.append(']');
    return desc.toString();
  }

  @Override
  public String toString() {
    return describe();
  }

  /**
   * Creates ElementKey from String in the format [id,category,type] or id, category, type.
   */
  public static ElementKey ofCodes(String codes) {
    // The delimiters are brackets, comma, space, colon, semicolon, parentheses and braces, so "[3,
    // 465638, 11]" and "3,465638,11" both give id 3, category 465638 and type 11. Missing tokens
    // throw NoSuchElementException and non-numbers throw NumberFormatException, whereas parse
    // returns null.
    StringTokenizer t = new StringTokenizer(codes, "[], :;(){}");
    return new ElementKey(Integer.parseInt(t.nextToken()),
            Integer.parseInt(t.nextToken()),
            Byte.parseByte(t.nextToken()));
  }

  /**
   * Reverse operation to toString: Takes format [id,category,type].
   */
  public static ElementKey parse(String keyString) {
    keyString = keyString.trim();
    int stringlen = keyString.length();
    // Seven characters is the shortest bracketed form with three one-digit numbers, such as
    // "[1,2,3]". Input without both brackets or two commas falls through to null.
    if (stringlen >= 7 && keyString.charAt(0) == '[' && keyString.charAt(stringlen - 1) == ']') {
      int i1 = keyString.indexOf(',');
      if (i1 >= 0) {
        int i2 = keyString.indexOf(',', i1 + 1);
        if (i2 >= 0) {
          try {
            int id = Integer.parseInt(keyString.substring(1, i1));
            int parentId = Integer.parseInt(keyString.substring(i1 + 1, i2));
            // The type text runs up to the closing bracket; a value outside -128..127 fails
            // Byte.parseByte and yields null.
            byte type = Byte.parseByte(keyString.substring(i2 + 1, stringlen - 1));
            return new ElementKey(id, parentId, type);
          } catch (NumberFormatException e) {
            return null;
          }
        }
      }
    }

    return null;
  }

  public String getCategoryAndId() {
    return category + "_" + id;
  }

  /**
   * Writes nine bytes in the order read expects: type, then category, then id.
   */
  public void toBytes(ByteBuffer buffer) {
    buffer.put(type);
    buffer.putInt(category);
    buffer.putInt(id);
  }

  public int compareKeys(ElementKey o) {
    int diff = category - o.category;
    if (diff == 0) {
      return id - o.id;
    }
    return diff;
  }


  public static ElementKey read(ByteBuffer buffer) {
    byte aType = buffer.get();
    // An out-of-range type byte is only logged, together with a hex dump of the buffer; decoding
    // continues and the key is still built.
    if (aType < -5 || aType > 100) {
      log.error("Found invalid elementkey " + aType + " in " + Formatter.bufferToHex(buffer));
    }
    int cat = buffer.getInt();
    int anId = buffer.getInt();
    return new ElementKey(anId, cat, aType);
  }

  public final boolean matchesType(byte aType) {
    // Byte 32 acts as a wildcard: whatever this key's type, matching against 32 returns true.
    if (type != aType && aType != (byte) 32) {
      return false;
    }
    return true;
  }

  /**
   * With no arguments the loop never runs and the result is false.
   */
  public final boolean matchesAnyType(byte... types) {
    for (byte aType : types) {
      if (matchesType(aType)) {
        return true;
      }
    }
    return false;
  }

  public boolean isCategoryEight() {
    if (category == -8) {
      return true;
    }
    return false;
  }

  public static final ElementKey ROOT_NINE = new ElementKey(1, -9, (byte) 34);

  /**
   * NONE and SPECIAL_KEY are this same instance, so they are equal by reference as well as by
   * value.
   */
  public static final ElementKey ROOT_SEVEN_ZERO = new ElementKey(1, -7, (byte) 0);
  /** Marker for "no key", the key of KeyPair.EMPTY. */
  public static final ElementKey NONE = ROOT_SEVEN_ZERO;
  /** Owner of the restriction the program itself puts on special items (not a user or group). */
  public static final ElementKey SPECIAL_KEY = ROOT_SEVEN_ZERO;
  public static final ElementKey ZERO_KEY = new ElementKey(2, -7, (byte) 0);
  public static final ElementKey ONE_ZERO_KEY = new ElementKey(2, -7, (byte) 11);
  public static final ElementKey ONE_KEY = new ElementKey(3, -7, (byte) 1);
  public static final ElementKey FOUR_KEY = new ElementKey(4, -7, (byte) 10);
  public static final ElementKey EIGHT_KEY = new ElementKey(8, -7, (byte) 11);


  public long toLong() {
    // Places category in the upper 32 bits and id + 2^31 in the lower 32. Id Integer.MIN_VALUE
    // therefore becomes 0 and id 1 becomes 2147483649, so comparing the longs orders keys by
    // category, then id.
    return (long) category << 32 | id - (long) Integer.MIN_VALUE;
  }

  /**
   * Returns false only for the eight listed type codes, all of which isContainerType also accepts;
   * every other type, including unlisted ones, is blockable.
   */
  public boolean isBlockable() {
    switch(getType()) {
      case 16:
      case 20:
      case 29:
      case 12:
      case 13:
      case 11:
      case 1:
      case 27:
        return false;
      default:
        return true;
    }
  }

  public boolean isImmutable() {
    switch(getType()) {
      case 23:
      case 51:
      case 52:
      case 53:
      case 54:
        return true;
      default:
        return false;
    }

  }

  public boolean isContainerType() {
    switch(getType()) {
      case 1:
      case 11:
      case 12:
      case 13:
      case 15:
      case 16:
      case 17:
      case 20:
      case 25:
      case 26:
      case 27:
      case 29:
        return true;
      default:
        return false;
    }

  }

  /**
   * Uses matchesType against the directoryTypes codes from TypeCodes, so the wildcard rule of
   * matchesType applies here too.
   */
  public boolean isInSet() {
    return matchesAnyType(directoryTypes);
  }

  public boolean isTypeTwelveOrThirteen() {
    if(getType() == 12 || getType() == 13) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isTypeEighteen() {
    if(getType() == 18) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isTypeEleven() {
    if(getType() == 11) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isTypeTwenty() {
    if(getType() == 20) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * A key is valid when its type is among directoryTypes or is exactly -1. getPartitionId checks
   * this only through an assert, so it fails there only when assertions are enabled.
   */
  public boolean isValidKey() {
    if (!isInSet() && getType() != -1) {
      return false;
    }
    return true;
  }

  public boolean isOneZeroKey() {
    return equals(ONE_ZERO_KEY);
  }

  /**
   * Whether this is ROOT_NINE, the sentinel outer key of KeyPair.UNKNOWN, which no stored element
   * lies under.
   */
  public boolean isReserved() {
    return equals(ROOT_NINE);
  }

  public boolean isTypeNineteen() {
    if(getType() == 19) {
      return true;
    }else{
      return false;
    }
  }

  public static final ElementKey SPECIAL_ONE = ElementKey.ofCodes("51,16336,31");
  public static final ElementKey SPECIAL_TWO = new ElementKey(7575, 16526, (byte) 13);
  public static final ElementKey SPECIAL_THREE = ElementKey.ofCodes("40735,16359,12");
  public static final ElementKey SPECIAL_FOUR = ElementKey.ofCodes("16996,17730,13");
  public static final ElementKey SPECIAL_FIVE = new ElementKey(81, 72332, (byte) 13);
  public static final ElementKey SPECIAL_SIX = new ElementKey(112, 4672, (byte) 13);
  public static final ElementKey SPECIAL_SEVEN = new ElementKey(493, 31031, (byte) 13);
  public static final ElementKey SPECIAL_EIGHT = new ElementKey(2741, 17760, (byte) 13);
  /**
   * Only the fifth to eighth special keys, all of type 13, are listed. isSpecialThirteen excludes
   * them and isSpecialTwelve includes them, so these keys fall in the twelve group.
   */
  public static final ElementKey[] SPECIAL_KEYS = new ElementKey[]{
          SPECIAL_SIX, SPECIAL_FIVE, SPECIAL_SEVEN, SPECIAL_EIGHT
  };


  public boolean isSpecialThirteen() {
    if(type == 13 && !ArrayUtils.contains(SPECIAL_KEYS, this)) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isSpecialTwelve() {
    if(type == 12 || ArrayUtils.contains(SPECIAL_KEYS, this)) {
      return true;
    }else{
      return false;
    }
  }


  public static final ElementKey USER_41_2 = ofCodes("41,2,11");
  public static final ElementKey USER_1_9726 = ofCodes("1,9726,11");
  public static final ElementKey USER_1_611 = ofCodes("1,611,11");
  public static final ElementKey USER_1_580 = ofCodes("1,580,11");
  public static final ElementKey USER_1_2 = ofCodes("1,2,11");
  public static final ElementKey USER_621_64090 = ofCodes("621,64090,11");
  public static final ElementKey USER_431_2 = ofCodes("431,2,11");
  public static final ElementKey USER_13_266267 = ofCodes("13,266267,11");
  public static final ElementKey USER_1_202910 = ofCodes("1,202910,11");
  public static final ElementKey USER_1_212150 = ofCodes("1,212150,11");
  public static final ElementKey USER_781_15192 = ofCodes("781,15192,11");


  /**
   * Copies ZERO_KEY's id 2 and category -7 with the given type, so withType((byte) 11) equals
   * ONE_ZERO_KEY.
   */
  public static ElementKey withType(byte type) {
    return new ElementKey(ZERO_KEY.id, ZERO_KEY.category, type);
  }

  public static short hashShort(int id, int category) {
    // Mixes id and category by multiplying, XORing, multiplying and XORing again in wrapping int
    // arithmetic. It then folds the upper 16 bits into the lower 16 and truncates to a short, so
    // keys that differ only in type land in the same partition.
    int hash = (id * 1372819921 ^ 0xe76dd87f ^ category) * 1372819921 ^ 0xe76dd87f;
    return (short)((hash >> 16) ^ hash);
  }


  public static final ElementKey ZERO_TYPE_TWENTY = new ElementKey(0, -11, (byte) 20);
  public static final ElementKey ONE_TYPE_TWENTY = new ElementKey(1, -11, (byte) 20);
  public static final ElementKey ONE_TYPE_EIGHT = new ElementKey(1, -8, (byte) 11);
  public static final ElementKey TWO_TYPE_EIGHT = new ElementKey(2, -8, (byte) 11);
  public static final ElementKey THREE_TYPE_EIGHT = new ElementKey(3, -8, (byte) 11);
  public static final ElementKey FOUR_TYPE_EIGHT = new ElementKey(4, -8, (byte) 13);
  public static final ElementKey FIVE_TYPE_EIGHT = new ElementKey(5, -8, (byte) 11);

  @Override
  public short getPartitionId() {
    assert isValidKey();
    return hashShort(id, category);
  }



  public boolean isFolderKey() {
    return matchesAnyType(TypeCodes.shortcutTypes);
  }

  /**
   * True when the new parent equals this key, or when this key has type 11 and the new parent has
   * type 12 or 13.
   */
  public boolean isCompatibleWith(ElementKey eNewParent) {
    if(eNewParent.equals(this)){
      return  true;
    } else if(isTypeEleven() && eNewParent.isTypeTwelveOrThirteen()) {
      return true;
    }else{
      return false;
    }
  }

  @Override
  public int compareTo(Object o) {
    // Casts without a check, so an argument that is not an ElementKey throws ClassCastException.
    return compareKeys((ElementKey) o);
  }
}
