/*
 * Searches outward from one child index of a folder, one step at a time in each direction, for a
 * record that satisfies the matcher. Each direction keeps a cursor on its last visited key. When a
 * record with the tag's schema that does not match, such as a deleted one, arrives at a cursor,
 * that cursor moves to the next neighbour and the new key is returned for visiting. When a record
 * of another schema arrives at a cursor, that direction ends.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class NeighborSearch {

	private final ChildSet source;
	private final KeyMatcher matcher;
	private int lowIndex;
	private int highIndex;
	private ElementKey lowCursor;
	private ElementKey highCursor;
	private ElementKey found;

	public NeighborSearch(ChildSet folder, KeyMatcher matcher, int initialIndex, ElementKey startingPoint) {
		this.source = folder;
		this.matcher = matcher;
		this.lowIndex = initialIndex;
		this.highIndex = initialIndex;
		this.lowCursor = startingPoint;
		this.highCursor = startingPoint;
	}

	/** a non-null result is a newly allocated collection of further keys to visit */
	public Collection search(Record record) {
		if(matcher.getTag().equals(record.schema())) {
			if(matcher.matches(record)) {
				found = record.key();
				return null;
			}
			return advance(record.key());
		} else {
			if(lowCursor!=null && lowCursor.equals(record.key()))
				lowCursor = null;
			if(highCursor!=null && highCursor.equals(record.key()))
				highCursor = null;
		}
		return null;
	}

	private Collection advance(ElementKey key) {
		ArrayList results = new ArrayList();
		if(highCursor!=null && highCursor.equals(key)) {
			highIndex++;
			// Going up, the search stops at the end of the folder or at the first key that is not
			// a folder key.
			if(highIndex>=source.length()) {
				highCursor = null;
			} else {
				ElementKey nextKey = source.getChildAt(highIndex);
				if(nextKey.isFolderKey()) {
					results.add(nextKey);
					highCursor = nextKey;
				} else {
					highCursor = null;
				}
			}
		}
		if(lowCursor!=null && lowCursor.equals(key)) {
			if(lowIndex>0) {
				lowIndex--;
				ElementKey nextKey = source.getChildAt(lowIndex);
				assert nextKey.isFolderKey();
				results.add(nextKey);
				lowCursor = nextKey;
			} else {
				lowCursor = null;
			}
		}
		return results;
	}

	public ElementKey getFound() {
		return found;
	}

}
