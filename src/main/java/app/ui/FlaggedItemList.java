/*
 * An ItemList2 that adds a list of ElementKey and a boolean inviter flag to the encoding. readBody
 * and writeBody first run ItemList2's level through super, so its items chunk is handled there,
 * then this level's own two chunks. The constructors that take keys call ItemList2's no-argument
 * constructor implicitly, so their items stay null and getItems returns an empty array.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class FlaggedItemList extends ItemList2 {

  private ArrayList keys;
  
  private boolean inviter;

  public FlaggedItemList(ArrayList keys, boolean inviter) {
    this.inviter = inviter;
    // The list is stored as given, so later changes made by the caller show up here.
    this.keys = keys;
  }

  public FlaggedItemList(ElementKey key, boolean inviter) {
    // The single key becomes a one-element list through wrapInList.
    this(wrapInList(key), inviter);
  }

  private static ArrayList wrapInList(ElementKey key) {
    ArrayList keys = new ArrayList();
    keys.add(key);
    return keys;
  }

  @Override
  public short getType() {
    return 1414;
  }

  // standard constructor
  public FlaggedItemList() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);

    byte count = buffer.get();
    final int Items_Id = -529395963;
    final int Keys_Id = 21620877;

    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int key = buffer.getInt();
      int mark = buffer.position();
      switch (key) {

      // The chunk under Items_Id carries the inviter flag.
      case Items_Id:
        inviter = Codec2.readBoolean(buffer);
        break;

      // ArrayList/*<E>*/
      case Keys_Id:
        int listsize = Codec2.readCount(buffer);
        keys = new ArrayList(listsize);
        for (int j = 0; j < listsize; j++) {
          ElementKey instance = ElementKey.read(buffer);
          keys.add(instance);
        }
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

    final int Items_Id = -529395963;
    final int Keys_Id = 21620877;
    byte count = 0;
    int mark;
    int begin = writePlaceholder(buffer);

    // inviter is always written; keys only when not null, so a null list stays absent after a
    // round trip.
    ++count;
    mark = writeHeaderPlaceholder(buffer, Items_Id);
    Codec2.writeBoolean(inviter, buffer);
    patchLength(buffer, mark);
    
    // arrayList
    if (keys != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Keys_Id);
      int listsize = keys.size();
      Codec2.writeCount(listsize, buffer);
      for (Iterator it = keys.iterator(); it.hasNext();) {
        ElementKey item = (ElementKey)it.next();
        item.toBytes(buffer);
        --listsize;
      }
      assert (listsize == 0);
      patchLength(buffer, mark);
    }

    // count ends at 1 or 2 here.
    writeLevels(buffer, count, begin, version);
    return (version + 1);
  }
  
}
