/*
 * Holds an account snapshot: three optional lists of ElementKey, a version number and an active
 * flag, and converts it to and from a ByteBuffer. Both directions first let TypedRecord2 handle
 * its own level through super, then handle this class's fields as a counted series of chunks, each
 * tagged with an int key. readBody dispatches on the key, so the order of chunks in the buffer
 * does not matter, and it hands unknown keys to addChunk. Both methods return the parent's level
 * plus one.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class AccountSnapshot extends TypedRecord2 {

  /**
   * A null list is never written, so it stays null after a round trip; an empty list is written
   * with count zero and comes back as an empty, non-null list.
   */
  private ArrayList/*<ElementKey>*/ alphaKeys;
  private ArrayList/*<ElementKey>*/ betaKeys;
  private ArrayList/*<ElementKey>*/ gammaKeys;
  private long version;
  private boolean active;
  
  @Override
  public short getType() {
    return 1402;
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);

    // Number of chunks at this level; each chunk holds its length, then its int key, then its
    // body.
    byte count = buffer.get();
    // These key values must match those in writeBody, or a written field is not recognised and
    // falls to the default branch.
    final int Version_Id = -1022731362;
    final int Alpha_Keys_Id = -464338492;
    final int Gamma_Keys_Id = 194750848;
    final int Beta_Keys_Id = -1454360309;
    final int Active_Id = -591048721;
    
    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int key = buffer.getInt();
      // Body start, passed with bytecount to skipChunkRemainder after every case, whether or not
      // the key is known.
      int mark = buffer.position();
      switch (key) {
      
      // long
      case Version_Id:
        this.version = Codec2.readLong(buffer);
        break;
        
      case Active_Id:
        active = Codec2.readBoolean(buffer);
        break;

      // ArrayList/*<E>*/
      case Alpha_Keys_Id:
        // readCount gives the element count; the list is presized to it and filled by
        // ElementKey.read in buffer order, so a count of zero gives an empty list.
        int listsize = Codec2.readCount(buffer);
        alphaKeys = new ArrayList/*<ElementKey>*/(listsize);
        for (int j = 0; j < listsize; j++) {
          ElementKey instance = ElementKey.read(buffer);
          alphaKeys.add(instance);
        }
        break;
        
      case Beta_Keys_Id:
        int listsize2 = Codec2.readCount(buffer);
        betaKeys = new ArrayList/*<ElementKey>*/(listsize2);
        for (int j = 0; j < listsize2; j++) {
          ElementKey instance = ElementKey.read(buffer);
          betaKeys.add(instance);
        }
        break;
        
      case Gamma_Keys_Id:
        int listsize3 = Codec2.readCount(buffer);
        gammaKeys = new ArrayList/*<ElementKey>*/(listsize3);
        for (int j = 0; j < listsize3; j++) {
          ElementKey instance = ElementKey.read(buffer);
          gammaKeys.add(instance);
        }
        break;
       
      default:
        // Unknown key: addChunk receives the declared size and the level returned by
        // super.readBody.
        this.addChunk(buffer, bytecount, key, version);
      }
      skipChunkRemainder(buffer, mark, bytecount, key);
    }
    return (version + 1);
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int version = super.writeBody(buffer);

    final int Version_Id = -1022731362;
    final int Alpha_Keys_Id = -464338492;
    final int Gamma_Keys_Id = 194750848;
    final int Beta_Keys_Id = -1454360309;
    final int Active_Id = -591048721;
    
    // count goes up once per chunk actually written and is passed to writeLevels together with
    // begin.
    byte count = 0;
    int mark;
    int begin = writePlaceholder(buffer);

    // arrayList
    if (alphaKeys != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Alpha_Keys_Id);
      int listsize = alphaKeys.size();
      Codec2.writeCount(listsize, buffer);
      // listsize counts down once per element; the assert checks that the iteration matched
      // size(), and only runs when assertions are enabled.
      for (Iterator it = alphaKeys.iterator(); it.hasNext();) {
        ElementKey item = (ElementKey)it.next();
        item.toBytes(buffer);
        --listsize;
      }
      assert (listsize == 0);
      patchLength(buffer, mark);
    }

    // Gamma is written before beta; readBody finds each list by its key, so this order does not
    // affect reading.
    if (gammaKeys != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Gamma_Keys_Id);
      int listsize2 = gammaKeys.size();
      Codec2.writeCount(listsize2, buffer);
      for (Iterator it2 = gammaKeys.iterator(); it2.hasNext();) {
        ElementKey item = (ElementKey)it2.next();
        item.toBytes(buffer);
        --listsize2;
      }
      assert (listsize2 == 0);
      patchLength(buffer, mark);
    }
    
    if (betaKeys != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Beta_Keys_Id);
      int listsize3 = betaKeys.size();
      Codec2.writeCount(listsize3, buffer);
      for (Iterator it3 = betaKeys.iterator(); it3.hasNext();) {
        ElementKey item = (ElementKey)it3.next();
        item.toBytes(buffer);
        --listsize3;
      }
      assert (listsize3 == 0);
      patchLength(buffer, mark);
    }
    
    ++count;  // count for primitive values here and below
    mark = writeHeaderPlaceholder(buffer, Version_Id);
    // this.version is the field; the local version is the one passed to writeLevels.
    Codec2.writeLong(this.version, buffer);
    patchLength(buffer, mark);

    ++count;
    // active is written unconditionally, like version, so a false value still produces a chunk and
    // count ends between 2 and 5.
    mark = writeHeaderPlaceholder(buffer, Active_Id);
    Codec2.writeBoolean(active, buffer);
    patchLength(buffer, mark);

    writeLevels(buffer, count, begin, version);
    return (version + 1);
  }

}
