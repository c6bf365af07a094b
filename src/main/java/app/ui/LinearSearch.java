/*
 * Walks a folder's default child list in chunks of 500 keys. It hands out the next chunk only when
 * the last key of the previous chunk comes back, through a record or an exception, and no match
 * has been found yet. The first record that satisfies the matcher becomes the result.
 */
package app.ui;

import java.util.Collection;
import java.util.List;

public class LinearSearch implements Index {

	private KeyMatcher matcher;
	private List children;
	private int position = 0;
	private ElementKey found;

	public LinearSearch(ChildSet folder, KeyMatcher matcher) {
		this.children = folder.listDefault();
		this.matcher = matcher;
	}

	public Collection listAll() {
		return nextChunk();
	}

	private Collection nextChunk() {
		if(position==children.size())
			return null;
		// With 1200 children the chunks are 0-500, 500-1000 and 1000-1200, and the next call
		// returns null.
		int endIndex = Math.min(children.size(), position+500);
		List subList = children.subList(position, endIndex);
		position = endIndex;
		return subList;
	}

	public Collection listFor(Record record) {
		if(found==null && matcher.matches(record))
			found = record.key();
		return matchPrevious(record.key());
	}

	private Collection matchPrevious(ElementKey key) {
		assert key!=null;
		// position-1 is the last key handed out, so listAll() must have run at least once before
		// this.
		if(found==null && children.get(position-1).equals(key))
			return nextChunk();
		return null;
	}

	public ElementKey keyFor(ChildSet folder) {
		return found;
	}

	public Collection listFor(ElementException e) {
		return found==null && children.get(position-1).equals(e.getObjectId()) ? nextChunk() : null;
	}

	public String toString() {
		return "Linear search over "+children.size()+" children";
	}

}
