/*
 * Records the tuples of a FragmentArray that are missing from, or differ from, a base array. The
 * first constructor builds this diff by visiting the current array with a ListUpdateBuilder, which
 * calls addCopy or addChanged for each tuple. The result is written as a format byte, an optional
 * source key with flags, a version, a short count and the numbered tuples, and the reading
 * constructor takes that layout back.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class ListUpdate {

	private byte flags;
	private int version;
	private ElementKey from;
	private ArrayList tuples;

	public ListUpdate(FragmentArray back, FragmentArray fragments) {
		// Only tuples are filled in; version stays 0 and from stays null, so toBytes writes format
		// 1.
		tuples = new ArrayList();
		ListUpdateBuilder visitor = new ListUpdateBuilder(this, back);
		fragments.visitTuples(visitor);
	}
	
	public ListUpdate(ByteBuffer rdis) {
        byte num = rdis.get();
        assert num==1 || num==2;
        // Format 2 adds the source key and a flags byte before the version; format 1 leaves them
        // at their defaults.
        if (num==2) {
            this.from = ElementKey.read(rdis);
            flags = rdis.get();
        }
        version = rdis.getInt();
        short count = rdis.getShort();
        tuples = new ArrayList(Codec2.listCapacity(count, rdis));
        for (int i=0; i<count; i++) {
        	// Entries that read as null are skipped, so the list can end up with fewer than count
        	// tuples.
        	FragmentTuple back = FragmentTuple.readNumbered(rdis);
        	if (back!=null)
        		tuples.add(back);
        }
	}

	public ListUpdate() {
		flags = 0;
		from = null;
		tuples = new ArrayList();
	}

	public void addCopy(FragmentTuple back) {
    	tuples.add(back.copy());
	}

	void addChanged(short pos, FragmentTuple ft, FragmentTuple updated) {
		if (updated.differsFrom(ft)) {
			// The base tuple is copied before mergeFrom, so the base array is left unchanged. The
			// stored copy holds the base state with the updates applied.
			FragmentTuple copy = ft.copy();
			copy.mergeFrom(updated);
        	tuples.add(copy);
		}
	}

	public void toBytes(ByteBuffer rdos) {
		if (from==null)
			rdos.put((byte) 1);
		else {
		    rdos.put((byte) 2);
		    from.toBytes(rdos);
		    rdos.put(flags);
		}
		rdos.putInt(version);
		// The count is written as a short, so the reader gets it back correctly only while the
		// list fits in the short range.
		rdos.putShort((short) tuples.size());
		for (Iterator it=tuples.iterator(); it.hasNext(); ) 
			((FragmentTuple)it.next()).writeNumbered(rdos);
	}
	
	/** The tuples that are new or changed, each with its number. */
	public ArrayList getTuples() {
		return tuples;
	}

	public static ListUpdate read(ByteBuffer buff) {
		return new ListUpdate(buff);
	}
	
	public boolean isEmpty() {
		return tuples.isEmpty();
	}

	public String toString() {
		String s = "ListUpdate v"+version+" from "+from+" with "+tuples.size()+", "+flags+", ";
		for (Iterator it=tuples.iterator(); it.hasNext(); )
			s += ((FragmentTuple)it.next()).getNumber()+", ";
		return s;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only version and tuples take part; from and flags are left out here and in equals.
		result = prime * result + version;
		result = prime * result + ((tuples == null) ? 0 : tuples.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ListUpdate other = (ListUpdate) obj;
		if (version != other.version)
			return false;
		if (tuples == null) {
			if (other.tuples != null)
				return false;
		}
		else if (!tuples.equals(other.tuples))
			return false;
		return true;
	}

}
