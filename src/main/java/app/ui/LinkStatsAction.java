/*
 * Puts link entries for item nodes into a favorites folder and announces stats changes after
 * release. Each constructor builds one LinkEntry per node, each with its own blob-store key. The
 * FolderPlacer is bound to the target, which is the position folder unless a second folder is
 * given. performWork renames each link to a free name and adds it to the target index. It keeps
 * the reference of every link whose key is among the position folder's favorites. markReleased
 * publishes a STATS_UPDATE for each kept reference. Only statsIds is serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Adds link entries to a folder and publishes a stats update for every link
 * whose key is among the favorites of the source folder.
 */
public class LinkStatsAction extends Transaction2 {
	/**
	 * Holds KeyPair references, filled by performWork, written by writeBody and read back by
	 * readBody.
	 */
	private ArrayList statsIds;
	private LinkEntry[] links;
	private FolderPlacer nameChecker;

	public LinkStatsAction(FavoritesFolder position, ItemNode... exs) {
		super(position);
		createLinkEntries(exs);
		nameChecker = new FolderPlacer(position.key());
		statsIds = new ArrayList();
	}

	/**
	 * The first folder stays the favorites source, and the second receives the links.
	 */
	public LinkStatsAction(FavoritesFolder position, FavoritesFolder target, ItemNode... exs) {
		super(position, target);
		createLinkEntries(exs);
		nameChecker = new FolderPlacer(target.key());
		statsIds = new ArrayList();
	}

	protected void addHandlers(ArrayList map) {
		super.addHandlers(map);
		map.add(nameChecker);
	}

	private void createLinkEntries(ItemNode... exs) {
		links = new LinkEntry[exs.length];
		int i = 0;
		for (ItemNode ex : exs) {
			// Each link gets its own key from the blob store.
			ElementKey key = Services2.getManager().getBlobStore().resolve((byte)19);
			links[i++] = new LinkEntry(key, ex.schema(), getSelf(), ex.getPublicLink());
		}
	}
	
	@Override
	protected void performWork(ExtrasHolder kj) throws CacheException {
		final Element2[] drs = kj.getOriginalLocks();
		// One lock means the target is the position folder itself, and two locks mean a separate
		// target.
		assert drs.length == 1 || drs.length == 2;
		
		FavoritesFolder position = (FavoritesFolder) drs[0];
		FavoritesFolder target = (drs.length == 2) ? (FavoritesFolder) drs[1] : position;
		if (target.getIndex() == null)
			target.initLinkTable(target.getFolderData().createLinkTable());
		
		for (LinkEntry link : links) {
			// The name is moved to a free slot before the record is added.
			link.setExtension(nameChecker.skipTaken(target, link.getExtension()));
			target.getIndex().addEntry(new ExtendedRecord2(link.getLinkKey(), link.getExtension(), link.getOwner(), link.getReference()));

			// Favorites are checked on the position folder, not on the target.
			if (position.getFavorites().contains(link.getLinkKey()))
				statsIds.add(link.getReference());
		}

		target.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
	}

	protected void markReleased(Element2[] locks, Element2[] extra, final EventManager gg) {
		super.markReleased(locks, extra, gg);
		// statsIds is null after readBody when the field was absent, because the no-arg
		// constructor leaves it unset.
		if (statsIds == null) return;
		
		for (KeyPair key : (ArrayList<KeyPair>)statsIds)
			gg.publish(key, null, EventType.STATS_UPDATE);
	}

	@Override
	public short getType() {
		return 135;
	}
	
	public LinkStatsAction() {
	}

	// Fields are tagged by id; unknown ids are handed to the base class.
	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int size = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int position = buffer.position();
			switch (fieldId) {
			case -1060451472: {
				int length = Codec2.readCount(buffer);
				statsIds = new ArrayList(Codec2.listCapacity(length, buffer));
				for (int j = 0; j < length; j++) {
					KeyPair key = KeyPair.read(buffer);
					statsIds.add(key);
				}
				break;
			}
			default:
				addChunk(buffer, size, fieldId, level);
				break;
			}
			skipChunkRemainder(buffer, position, size, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte fieldCount = 0;
		int start = writePlaceholder(buffer);
		if (statsIds != null) {
			fieldCount++;
			int field = writeHeaderPlaceholder(buffer, -1060451472);
			int size = statsIds.size();
			Codec2.writeCount(size, buffer);
			for (KeyPair key : (ArrayList<KeyPair>)statsIds) {
				key.toBytes(buffer);
				// size counts down per element, so the assert checks that the list yielded exactly
				// the count written.
				size--;
			}
			assert size == 0;
			patchLength(buffer, field);
		}
		writeLevels(buffer, fieldCount, start, level);
		return level + 1;
	}

}
