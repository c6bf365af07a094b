/*
 * Walks from the starting key one step per collectLocks call, asking for the next target key to be
 * locked and moving folderId onto it. When it reaches a FileNode, it stores that node's
 * last-modified time and history ids instead of stepping further.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Collects locks along the parent folder chain and provides timestamps, falling back to the
 * synced time when no timestamp is set.
 *
 */
public class TimestampTracker extends BaseVisitor {
	
	public static boolean trackingEnabled = Flags.debugMode;
	private ElementKey folderId;
	private long currentTime;
	private long[] itemIds;

	public TimestampTracker(ElementKey parentKey) {
		this(parentKey, 0);
	}
	
	public TimestampTracker(ElementKey parentKey, long timeout) {
		folderId = parentKey;

		// The second argument is the starting time. Zero makes getCurrentTime fall back to the
		// synced clock.
		currentTime = timeout;
	}
	
	@Override
	public Collection collectLocks(Element2 dr, boolean deleted) {

		// Only the element currently tracked is handled, and nothing at all when tracking is off
		// or the key is in a set.
		if (!trackingEnabled || !dr.key().equals(folderId) || folderId.isInSet()) return null;

		if (dr instanceof FileNode) {
			FileNode data = (FileNode) dr;
			currentTime = data.getLastModified();
			Set c = data.getHistoryOrNew().getIds();
			// The history ids are copied into a primitive array in the set's iteration order.
			itemIds = new long[c.size()];
			int i = 0;
			for (Iterator iterator = c.iterator(); iterator.hasNext();) {
				Long lid = (Long) iterator.next();
				itemIds[i++] = lid.longValue();
			}
			return null;
			
		} 
		
		ElementKey nextFolder = dr.getTargetKey();
		assert nextFolder != null : dr;
		if (nextFolder.isInSet()) return null;
		
		ArrayList l = new ArrayList();
		l.add (nextFolder);
	
		// folderId advances so that the next call matches the element just requested.
		folderId = nextFolder;
		return l;
	}

	
	public long[] getItemIds() {
		return itemIds;
	}

	public long getCurrentTime() {
		// Zero means no time was recorded, for example tracking disabled with a zero starting
		// time.
		return currentTime == 0 ? Clock2.getSyncedTime() : currentTime;
	}
}
