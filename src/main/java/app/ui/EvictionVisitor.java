/*
 * Sorts each map entry during the eviction walk. Entries with a stored size of zero are ignored.
 * Idle entries are collected and charged against the shared budget; needed entries last accessed
 * before the cutoff and not excluded get an EntryChecker; other non-external entries are collected
 * without being charged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Set;

class EvictionVisitor implements EntryVisitor {
	final DiskCache2 owner;
	private final ArrayList keys;
	/**
	 * A one-element array shared with DiskCache2.evict, so each deduction made here is visible to
	 * it.
	 */
	private final long[] budget;
	private final long cutoff;
	private final Set exclude;
	private final  ArrayList candidates;

	EvictionVisitor(DiskCache2 owner, ArrayList keys,
			long[] budget,
			long cutoff, Set exclude, ArrayList candidates) {

		this.owner=owner;
		this.keys=keys;
		this.budget=budget;
		this.cutoff=cutoff;
		this.exclude=exclude;
		this.candidates=candidates;
	}

	public void visit(Key hash, LocalFile localFile)
		throws VisitException {

		if(localFile.getStoredSize()>0) {
			if(localFile.isIdle()) {
				keys.add(hash);
				budget[0]-=localFile.getStoredSize();
				// With a budget of 100 and idle entries of 60 and 50, the second brings it to -10
				// and the walk is stopped, with both keys already kept.
				if(budget[0]<0) throw new VisitException();
			} else if(localFile.isNeeded()) {
				if(localFile.getLastAccess()<cutoff) {
					if(!exclude.contains(hash)) {
						EntryChecker checker=new EntryChecker(localFile);
						candidates.add(checker);
					}
				}
			} else if(!localFile.isExternal()) keys.add(hash);
		}
	}

	/**
	 * Adapts the map's untyped entries to visit.
	 */
	public void accept(Object key, Object value)
		throws VisitException {

		visit((Key)key, (LocalFile)value);
	}

}
