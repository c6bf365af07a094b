package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sorted list cache searching algorithm
 */
public class BinarySearchCursor implements Index, MutableIndex {

  private static final Logger log = LoggerFactory.getLogger(BinarySearchCursor.class);

  private KeyMatcher keyFn;

  private ChildSet list;
  private int low, high;
  private int next;

  private NeighborSearch leaf;
  private ArrayList trail;

  /**
   * Construct a binary search over a copy of the given sorted list.
   */
  public BinarySearchCursor(ChildSet list, KeyMatcher keyFn) {
    assert list.isSorted();
    // The search runs on a copy so the caller's changes cannot shift it. put and remove
    // apply each change to both lists.
    this.list = list.copy();
    this.low = 0;
    this.next = 0;
    this.keyFn = keyFn;
    this.trail = new ArrayList();

    // high is exclusive. The search window is [low, high).
    high = list.listDefault().size();
  }

  public Collection listAll() {
    // The midpoint is stored before the end check, so when low == high, next is the insertion
    // point put uses. For example, low 3 and high 3 give next 3, while low 0 and high 5 give
    // next 2.
    next = (low + high) / 2;
    if (low >= high) {
      return null;
    }

    return Collections.singleton(list.getChildAt(next));
  }

  public Collection listFor(Record header) {
    // Every probed header is recorded. toString reports the trail size as the depth.
    trail.add(new StampEntry(header.key(), header.version()));

    if (leaf == null) {
      // A positive difference means the tag sorts after this header.
      int difference = keyFn.getTag().compareName(header.schema());
      if (difference == 0) {
        assert keyFn.getTag().equals(header.schema());
        // The tag was found; a neighbour search continues from this position.
        leaf = new NeighborSearch(list, keyFn, next, header.key());
        return leaf.search(header);
      } else if (difference > 0) {
        // Continue in the upper half.
        low = next + 1;
      } else {
        // Continue in the lower half.
        high = next;
      }
      return listAll();
    } else {
      // Once a leaf exists, every later probe goes to the neighbour search and the binary phase is
      // over.
      return leaf.search(header);
    }
  }

  private ElementKey leafValue() {
    return leaf == null ? null : leaf.getFound();
  }

  public ElementKey keyFor(ChildSet list) {
    assert list.isSorted();
    assert list == this.list || list.isCompatibleWith(this.list);
    ElementKey index = leafValue();
    assert index == null || list.getTag(index) == index.getType();
    return index;
  }

  public ElementKey keyFor(ChildSet list, Name tag) {
    assert keyFn.getTag().equals(tag);
    return keyFor(list);
  }

  /**
   * Insert the given key at the current position, both in the given
   * list and in the searched copy.
   *
   * @param list The list to insert into.
   * @param tag The searched tag.
   * @param snapshot The key to insert.
   */
  public void put(ChildSet list, Name tag, ElementKey snapshot) {
    assert list.isSorted();
    assert keyFn.getTag().equals(tag);
    assert list.isCompatibleWith(this.list);

    // The same index is used in both lists to keep the copy aligned with the caller's list.
    list.insertChild(snapshot, next);
    this.list.insertChild(snapshot, next);
  }

  public void remove(ChildSet list, ElementKey snapshot) {
    assert list.isSorted();
    assert list.isCompatibleWith(this.list);

    int index = list.indexOf(snapshot);
    list.removeChild(snapshot);
    this.list.removeChild(snapshot);

    // Keep the current position on the same entry.
    if (index < next) {
      // For example, with next at 4, removing index 2 moves next to 3.
      next--;
    }
  }

  public void ignoreEntry(ChildSet list, ElementKey snapshot) {
  }

  public Collection listFor(ElementException e) {
    log.warn("Binary search could not be completed", e);
    // Returning null ends the search with no result.
    return null;
  }

  @Override
  public String toString() {
    return new StringBuilder("Binary search of depth ").append(trail.size()).toString();
  }
}
