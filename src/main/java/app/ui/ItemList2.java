/*
 * A list of Relation objects with a one-chunk encoding. The single-item constructor builds a
 * one-element list, which is what getSingleItem expects; getItems and hasItems treat a null list
 * like an empty one. On read, each element is decoded through the protocol serializer of
 * CompositeSerializer.DEFAULT and cast to Relation; on write, each element's toBytes is called in
 * list order.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class ItemList2 extends TypedRecord2 {

  private ArrayList/*<Relation>*/ items;

  public ItemList2(Relation element) {
    items = new ArrayList/*<Relation>*/(1);
    items.add(element);
  }

  public ItemList2(ArrayList/*<Relation>*/ items) {
    // Stored as given, not copied.
    this.items = items;
  }
  
  public Relation getSingleItem() {
    // Only checked with assertions enabled; otherwise a longer list returns its first element, an
    // empty list throws IndexOutOfBoundsException and a null list throws NullPointerException.
    assert (items.size() == 1);
    return (Relation) items.get(0);
  }

  /** The relations of the list; empty when it has none. */
  public Relation[] getItems() {
    // Builds a new array on each call, so changing it leaves the list untouched.
    return items == null ? new Relation[0] : (Relation[]) items.toArray(new Relation[items.size()]);
  }

  public boolean hasItems() {
    if (items == null || items.isEmpty()) {
      return false;
    } else {
      return true;
    }
  }
  
  @Override
  public short getType() {
    return 1403;
  }

  // standard constructor
  public ItemList2() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);

    byte count = buffer.get();
    final int Items_Id = -838846263;

    for (int i = 0; i < count; i++) {
      int bytecount = Codec2.readChunkLength(buffer);
      int key = buffer.getInt();
      int mark = buffer.position();
      switch (key) {

      // ArrayList/*<E>*/
      case Items_Id:
        // Elements come back in stored order; a count of zero gives an empty, non-null list.
        int listsize = Codec2.readCount(buffer);
        items = new ArrayList(listsize);
        for (int j = 0; j < listsize; j++) {
          Relation item = (Relation)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
          items.add(item);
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

    final int Items_Id = -838846263;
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
        Relation item = (Relation)it.next();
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
