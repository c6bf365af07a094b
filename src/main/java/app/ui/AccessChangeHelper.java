/*
 * Handles visibility changes for members moved out of one folder (movedKey) into another
 * (targetKey). Visiting the source records whether it was public and when it became visible, then
 * asks for the target to be locked. Visiting the target compares its visibility with the source's;
 * when they differ it picks a pending operation and asks for the moved keys to be locked. The file
 * elements reached that way get the pending operation run on them. Afterwards applyAccess stamps
 * the moved items, and getPostOp hands the pending operation to the caller, so the source must be
 * visited before the target.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This visitor takes care of publishing/unpublishing folders.
 */
public class AccessChangeHelper extends BaseVisitor {
	private static final Logger log = LoggerFactory.getLogger(AccessChangeHelper.class);

	private ElementKey movedKey;
	private ElementKey targetKey;
	private ElementKey[] movedKeys;
	/**
	 * Set on the source visit and read on the target visit, so a wrong visiting order compares
	 * against the default false.
	 */
	private boolean wasPublic;
	/**
	 * Zero means no visibility time to apply, and applyAccess then does nothing.
	 */
	private long changeTime;
	private Link3 lastOp;
	private ActionHook pendingOp;

	public AccessChangeHelper(ElementKey movedKey, ElementKey targetKey, ElementKey[] movedKeys) {
		this.movedKey = movedKey;
		this.targetKey = targetKey;
		this.movedKeys = movedKeys;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Collection collectLocks(Element2 element, boolean lockedAlready) {
		try {
			// This check comes before the lockedAlready test, so the source is handled even when
			// it is already locked.
			if (element.key().equals(movedKey)) {
				// record the source's visibility, then lock the target.
				LinkedFolder src = (LinkedFolder) element;
				wasPublic = src.isPublic();
				// A private source records 0 here.
				changeTime = wasPublic ? src.getVisibleTimeFor(src.getStore()) : 0;
				ArrayList result = new ArrayList();
				result.add(targetKey);
				return result;
			} else if (lockedAlready) {
				return null;
			}
			if (element.key().equals(targetKey)) {
				boolean isPublic = ((LinkedFolder) element).isPublic();
				// Example: a private source with a public target picks Catalog(true) and returns
				// at once, so changeTime stays 0 and applyAccess stamps nothing.
				if (wasPublic != isPublic) {
					pendingOp = isPublic ? new Catalog(true) : new FlaggedList(true);
					ArrayList result = new ArrayList(movedKeys.length);
					result.addAll(Arrays.asList(movedKeys));
					return result;
				}
				// Both public but no recorded time: the current synced time is used so the moved
				// items still get a visibility stamp.
				if (isPublic && changeTime == 0) {
					changeTime = Clock2.getSyncedTime();
				}
			} else if (element instanceof FileElement) {
				// Reached through the moved keys requested above, which is the branch where
				// pendingOp gets set.
				pendingOp.run((FileElement) element, true);
			} else if (element instanceof LinkedFolder) {
				// Folders reporting isFolder add nothing; other linked folders expand to their
				// file-type access entries so those files are visited too.
				boolean isFolder = ((LinkedFolder) element).isFolder();
				if (isFolder) {
					return null;
				}
				return ((LinkedFolder) element).getAccessRights().listByTags(TypeCodes.fileTypes);
			}
		} catch (ElementException e) {
			log.error("getAdditionals", e);
		}
		return null;
	}

	@Override
	public void fail(ElementException ex) throws ElementException {
		// Rethrowing makes any lock failure abort the whole operation.
		throw ex;
	}

	@Override
	public LockMode getLockMode(Element2 element) {
		return LockMode.NONE;
	}

	/**
	 * Each moved key is resolved under ownerKey and given the same visibility time.
	 */
	public void applyAccess(ElementKey ownerKey, ExtrasHolder kj) {
		if (changeTime != 0) {
			for (ElementKey id : movedKeys) {
				KeyPair key = new KeyPair(ownerKey, id);
				ItemNode item = (ItemNode) kj.resolve(key);
				item.setVisibleSince(changeTime);
			}
		}
	}

	public BaseMessage getPostOp() {
		// The pending operation wins; with neither set the result is null.
		return pendingOp == null ? lastOp : pendingOp;
	}

	public AccessChangeHelper() {
		super();
	}

	@Override
	public short getType() {
		return 1420;
	}

	@Override
	public int writeBody(java.nio.ByteBuffer buf) {
		int position = super.writeBody(buf);

		int fieldCount = 0;
		// The field count is only known after the optional blocks, so a slot is reserved here and
		// filled in by writeLevels.
		int fieldStart = writePlaceholder(buf);

		if (pendingOp != null) {
			fieldCount++;
			// Each block's length is written as a placeholder and patched once the nested message
			// has been written.
			int pos = writeHeaderPlaceholder(buf, -1420601579);
			pendingOp.toBytes(buf);
			patchLength(buf, pos);
		}
		if (lastOp != null) {
			fieldCount++;
			int pos = writeHeaderPlaceholder(buf, -1019121752);
			lastOp.toBytes(buf);
			patchLength(buf, pos);
		}

		byte header = (byte) fieldCount;
		writeLevels(buf, header, fieldStart, position);
		return position + 1;
	}

	@Override
	public int readBody(java.nio.ByteBuffer buf) {
		int position = super.readBody(buf);
		byte header = buf.get();
		// The count byte from writeBody tells how many tagged blocks follow; blocks with unknown
		// tags are kept through addChunk, and skipChunkRemainder realigns the buffer after each
		// block.
		for (int i = 0; i < header; i++) {
			int name = Codec2.readChunkLength(buf);
			int value = buf.getInt();
			int pos = buf.position();
			switch (value) {
			case -1420601579:
				pendingOp = (ActionHook) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
				break;
			case -1019121752:
				lastOp = (Link3) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
				break;
			default:
				addChunk(buf, name, value, position);
			}
			skipChunkRemainder(buf, pos, name, value);
		}
		return position + 1;
	}

}
