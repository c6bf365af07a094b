/*
 * An ordered list of Action encoded as one optional chunk. The boolean constructor starts with an
 * empty list, so addItem can be called right away; the no-argument constructor, used before
 * readBody, leaves the list null until an items chunk is read. getItems and getFirstItem treat
 * null like empty.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class PlanList extends TypedRecord2 {

  private ArrayList/*<Action>*/ items;

  public PlanList(boolean fillMissing) {
    items = new ArrayList/*<Action>*/();
  }
  
  public void addItem(Action item) {
    // Throws NullPointerException when items is null, as after the no-argument constructor with no
    // items chunk read.
    items.add(item);
  }

  /** The actions, in order. */
  public Action[] getItems() {
    return items == null ? new Action[0] : (Action[]) items.toArray(new Action[items.size()]);
  }

  public Action getFirstItem() {
    // Returns null both for a null list and for an empty one.
    return (items == null || items.isEmpty()) ? null : (Action)items.get(0);
  }

  @Override
  public short getType() {
    return 1400;
  }

  // standard constructor
  public PlanList() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);

    byte count = buffer.get();
    final int Items_Id = -1161803523;

    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int key = buffer.getInt();
      int mark = buffer.position();
      switch (key) {

      // ArrayList/*<E>*/
      case Items_Id:
        // Each Action is decoded with Action.read, in the order it was written.
        int listsize = Codec2.readCount(buffer);
        items = new ArrayList(listsize);
        for (int j = 0; j < listsize; j++) {
          Action instance = Action.read(buffer);
          items.add(instance);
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

    final int Items_Id = -1161803523;
    byte count = 0;
    int mark;
    int begin = writePlaceholder(buffer);

    // arrayList
    if (items != null) {
      ++count;
      mark = writeHeaderPlaceholder(buffer, Items_Id);
      int listsize = items.size();
      Codec2.writeCount(listsize, buffer);
      for (Iterator it = items.iterator(); it.hasNext();) {
        Action item = (Action)it.next();
        item.toBytes(buffer);
        --listsize;
      }
      assert (listsize == 0);
      patchLength(buffer, mark);
    }

    writeLevels(buffer, count, begin, version);
    return (version + 1);
  }
}
