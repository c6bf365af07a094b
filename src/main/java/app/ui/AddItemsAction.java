/*
 * Transaction that adds a batch of link records to a folder's index, renaming each record around
 * name clashes, and serialises the batch as one chunk. The constructor stores the records and a
 * FolderPlacer bound to the folder key. addHandlers adds that placer to the handler list the base
 * transaction uses, and performWork queries the same placer on the locked folder for clashes and
 * free names. readBody and writeBody mirror each other around chunk id 102977465.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AddItemsAction extends Transaction2 {

	private ExtendedRecord2[] items;
	private FolderPlacer conflictCheck;
	private DefaultConflictHandler resolver;

	public AddItemsAction(DefaultConflictHandler resolver, LinkedFolder f, ExtendedRecord2... entries) {
		super (f.getOwnerKey(), f.key());


		items = entries;
		this.resolver = resolver;
		conflictCheck = new FolderPlacer(f.key());

	}

	@Override
	protected void addHandlers(ArrayList selectors) {
		
		super.addHandlers(selectors);
		
		selectors.add(conflictCheck);

	}

	
	@Override
	protected void performWork(ExtrasHolder job) throws CacheException {



		// The folder is taken from the job's first original lock.
		LinkedFolder f = (LinkedFolder) job.getOriginalLocks()[0];
		
		// A folder without an index gets a fresh link table first, so getIndex below is non-null
		// when entries are added.
		if (f.getIndex() == null)
			f.initLinkTable(f.getFolderData().createLinkTable());
			
		for (ExtendedRecord2 nextEntry : items) {
			
			Name entryName = nextEntry.getExtension();
		
			ElementKey conflictKey = conflictCheck.findFreeSlot(f, entryName);

			// A clash is negotiated only when a resolver is present. With no resolver the entry
			// falls through and skipTaken renames it.
			if (conflictKey != null && resolver != null) {

				ConflictMode action = resolver.getDelegate().resolveName(entryName);

				if (action == ConflictMode.FAIL)
					throw new CacheException("Name conflict with " + entryName);									
				
				// FAIL aborts the whole transaction. Any other mode except RENAME skips just this
				// entry, which never reaches the index.
				if (action != ConflictMode.RENAME)
					continue;
			}
			

			// skipTaken chooses the name written into the record, so the stored extension can
			// differ from the one the caller passed.
			nextEntry.setExtension(conflictCheck.skipTaken(f, entryName));

			f.getIndex().addEntry(nextEntry);

			
			addLockSet(f, nextEntry, job);
		}
		
		// The folder is bound once, after all entries, and stamped with the synced clock.
		f.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());	
	}


	@Override
	public short getType() {
		return 118;

	}

	public AddItemsAction() {}

	@Override
	public int readBody(ByteBuffer bb) {
		
		int pos = super.readBody(bb);

		// The chunk count is a signed byte. Each chunk starts with its length and a four-byte id,
		// and skipChunkRemainder moves past anything the case left unread.
		byte count = bb.get();
		for (int i = 0; i < count; i++){
			int type = Codec2.readChunkLength(bb);
			int fid = bb.getInt();
			int start = bb.position();

			// This id must equal the one written in writeBody, or the items are passed to
			// addChunk.
			switch (fid) {
			case 102977465: { 
				int size = Codec2.readCount(bb);
				items = new ExtendedRecord2[size];
				for (int j = 0; j < size; j++) {

					ExtendedRecord2 entry = ExtendedRecord2.read(bb);
					items[j] = entry;

				}
				break;
				}
			default:
				addChunk(bb, type, fid, pos);
			}
			skipChunkRemainder(bb, start, type, fid);
				
		}
		return pos + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {

		int pos = super.writeBody(bb);
		byte flags = 0;
		int start = writePlaceholder(bb);

		
		// A null item array writes no chunk and leaves flags at zero.
		if (items != null) {
			flags++;
			int hpos = writeHeaderPlaceholder(bb, 102977465);
			
			Codec2.writeCount(items.length, bb);
			for (ExtendedRecord2 nextRecord : items) {
				nextRecord.toBytes(bb);
			}

			patchLength(bb, hpos);
		}
			
		writeLevels(bb, flags, start, pos);

		return pos + 1;
	}

}
