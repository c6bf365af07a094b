/*
 * Adds a batch of link records to a container folder under the ADD_LINKS permission. performWork
 * checks each link's name with FolderPlacer. On a clash the conflict handler's delegate picks
 * rename, fail or skip. Accepted links become entry records added to the folder index, and nodes,
 * nodeIds and links are then trimmed to those accepted. dispatch later passes the records and
 * their ids to the visitor, with a ResultForwarder relaying to the committer. nodes, nodeIds and
 * links are written as counted arrays under id tags.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Adds link entries to a container. Entries whose names are taken are renamed,
 * rejected or skipped as the conflict handler decides.
 */
public class CreateLinksAction extends Transaction2 {
	/**
	 * nodes and nodeIds run in parallel: nodeIds[k] is the id addLink returned for nodes[k]. Both
	 * stay null until performWork or readBody sets them.
	 */
	private EntryRecord[] nodes;
	private int[] nodeIds;
	/**
	 * After performWork this holds only the accepted links, in the same order as nodes.
	 */
	private ExtendedRecord2[] links;
	private DefaultConflictHandler owner;
	private FolderPlacer nameChecker;

	public CreateLinksAction(DefaultConflictHandler owner, LinkedFolder folder, ExtendedRecord2[] links) throws ElementException {
		super(folder.getOwnerKey(), folder.key());
		// The constructor expects a folder that allows adding links and whose owner key is a
		// container type.
		assert folder.getAccessLevel().allows(Permission.ADD_LINKS) : folder;
		assert folder.getOwnerKey().matchesAnyType(TypeCodes.containerTypes) : folder;
		
		this.nameChecker = new FolderPlacer(folder.key());
		this.owner = owner;
		this.links = links;
	}

	@Override
	protected void addHandlers(ArrayList map) {
		super.addHandlers(map);
		map.add(nameChecker);
	}

	@Override
	protected boolean isTrackable() {
		return false;
	}

	@Override
	protected Permission[] collectLockKeys(Element2[] drs) {
		// The same permission is requested whatever elements are passed.
		return new Permission[] { Permission.ADD_LINKS };
	}

	@Override
	protected void performWork(final ExtrasHolder holder) throws CacheException, StoreException {
		final LinkedFolder folder = (LinkedFolder) holder.getOriginalLocks()[0];
		// The link table is created on first use.
		if (folder.getIndex() == null) {
			folder.initLinkTable(folder.getFolderData().createLinkTable());
		}

		nodes = new EntryRecord[links.length];
		nodeIds = new int[links.length];
		int i = 0;
		// j scans every input and i counts accepted links, so links is compacted in place. For
		// example, with three links and the second skipped: links[0]=links[0], links[1]=links[2],
		// and i ends at 2.
		for (int j = 0; j < links.length; j++) {
			final Name name = links[j].getExtension();
			if (nameChecker.findFreeSlot(folder, name) != null) {
				final ConflictMode mode = owner.getDelegate().resolveName(name);
				if (mode == ConflictMode.RENAME)
					links[j].setExtension(nameChecker.skipTaken(folder, name));
				else if (mode == ConflictMode.FAIL) {
					throw new CacheException(new StringBuilder("Name conflict with ").append(name).toString());
				} else {
					// Any mode other than RENAME or FAIL skips this link and leaves no record.
					continue;
				}
			}

			nodes[i] = folder.createLinkFor(links[j]);
			nodeIds[i] = folder.getIndex().addLink(nodes[i]);

			addLockSet(folder, links[j], holder);
			links[i] = links[j];
			i++;
		}

		// If nothing was accepted the transaction is cancelled; if only some were, all three
		// arrays are cut to length i.
		if (i == 0) {
			throw new CancelledException();
		} else if (i < links.length) {
			nodes = (EntryRecord[])ArrayUtils.copyInto(nodes, new EntryRecord[i]);
			nodeIds = ArrayUtils.copyInts(nodeIds, new int[i]);
			links = (ExtendedRecord2[])ArrayUtils.copyInto(links, new ExtendedRecord2[i]);
		}

		folder.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
	}

	@Override
	@SneakyThrows
	public void dispatch(final MessageVisitor visitor, final EntryBase entry, final InsertListener listener) {
		try {
			final Transaction transaction = getState();
			final LinkedFolder folder = (LinkedFolder) transaction.getExtras()[0];
			final GroupElement group = (GroupElement) folder.getReadViewBase();
			visitor.dispatch(new ResultForwarder(this, (Committer) listener), folder.getOwnerKey(), null, transaction.getRules()[0], nodes, nodeIds, getPendingAnnouncements(), entry, group.asRoom().getKeyCache(), entry.getSourceRecord());
		} catch (final NotLoggedInException e) {
			throw e;
		} catch (final ElementException e) {
			((Committer) listener).fail(e);
		}
	}

	@Override
	public short getType() {
		return 127;
	}

	/**
	 * This form is used before readBody. All fields stay null until it fills them.
	 */
	public CreateLinksAction() {
	}

	// Fields are tagged by id; unknown ids are handed to the base class.
	@Override
	public int readBody(ByteBuffer buffer) {
		// Each array body is a count followed by that many elements.
		int level = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int size = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int position = buffer.position();
			switch (fieldId) {
			case -723410859: {
				int length = Codec2.readCount(buffer);
				nodes = new EntryRecord[length];
				for (int j = 0; j < length; j++) {
					nodes[j] = EntryRecord.read(buffer);
				}
				break;
			}
			case 111188: {
				int length = Codec2.readCount(buffer);
				nodeIds = new int[length];
				for (int j = 0; j < length; j++) {
					nodeIds[j] = Codec2.readInt(buffer);
				}
				break;
			}
			case 102977465: {
				int length = Codec2.readCount(buffer);
				links = new ExtendedRecord2[length];
				for (int j = 0; j < length; j++) {
					links[j] = ExtendedRecord2.read(buffer);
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

	/**
	 * Null arrays are not written. Write order need not match read order, because readBody
	 * dispatches on the id.
	 */
	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte fieldCount = 0;
		int start = writePlaceholder(buffer);
		if (nodes != null) {
			fieldCount++;
			int field = writeHeaderPlaceholder(buffer, -723410859);
			Codec2.writeCount(nodes.length, buffer);
			for (EntryRecord node : nodes)
				node.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (links != null) {
			fieldCount++;
			int field = writeHeaderPlaceholder(buffer, 102977465);
			Codec2.writeCount(links.length, buffer);
			for (ExtendedRecord2 link : links)
				link.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (nodeIds != null) {
			fieldCount++;
			int field = writeHeaderPlaceholder(buffer, 111188);
			Codec2.writeCount(nodeIds.length, buffer);
			for (int nodeId : nodeIds)
				Codec2.writeInt(nodeId, buffer);
			patchLength(buffer, field);
		}
		writeLevels(buffer, fieldCount, start, level);
		return level + 1;
	}
}
