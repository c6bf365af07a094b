package app.ui;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The backup history of a backed-up folder: its change sets, newest first through
 * ChangeSet.getPrevious. Every set is written (a count, then the sets newest first), as a
 * ChangeSet does not write the sets before it; reading chains them again. Packet type 3104, a
 * code of ours (CodecRegistry reads it back).
 */
public class History extends TypedRecord2 {

	private static final int OWNER = 106164915;
	private static final int LATEST = -1109880953;

	/**
	 * The key of the folder the history belongs to.
	 */
	private ElementKey owner;

	private ChangeSet latest;

	public History() {
	}

	public History(ElementKey owner) {
		this.owner = owner;
	}

	@Override
	public short getType() {
		return 3104;
	}

	public ElementKey getOwner() {
		return owner;
	}

	/**
	 * The newest change set, null before the first backup.
	 */
	public ChangeSet getLatest() {
		return latest;
	}

	/**
	 * Records a backup report: while the newest change set's run is not complete, the report
	 * updates that set; otherwise it starts a new set after it.
	 */
	public void apply(TransferReport report, long time) {
		if (latest == null) {
			latest = new ChangeSet(report, time);
		} else if (!latest.isComplete()) {
			latest = latest.apply(report, time);
		} else {
			latest = new ChangeSet(latest, report, time);
		}
	}

	/**
	 * The times of the change sets, newest first; they identify the backup points.
	 */
	public Set<Long> getIds() {
		Set<Long> times = new LinkedHashSet<Long>();
		for (ChangeSet c = latest; c != null; c = c.getPrevious()) {
			times.add(c.getTimestamp());
		}
		return times;
	}

	/**
	 * A copy that shares no change set with this history.
	 */
	public History copy() {
		History copy = new History(owner);
		copy.latest = latest == null ? null : latest.copy();
		return copy;
	}

	@Override
	protected int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			switch (code) {
			case OWNER:
				owner = ElementKey.read(buffer);
				break;
			case LATEST: {
				ChangeSet newer = null;
				for (int n = Codec2.readCount(buffer); n > 0; n--) {
					ChangeSet set = (ChangeSet) TypedRecord2.deserializeAny(buffer);
					if (newer == null) {
						latest = set;
					} else {
						newer.setPrevious(set);
					}
					newer = set;
				}
				break;
			}
			default:
				addChunk(buffer, length, code, version);
			}
			skipChunkRemainder(buffer, position, length, code);
		}
		return version + 1;
	}

	@Override
	protected int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte count = 0;
		int countPosition = writePlaceholder(buffer);
		if (owner != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, OWNER);
			owner.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (latest != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, LATEST);
			int sets = 0;
			for (ChangeSet c = latest; c != null; c = c.getPrevious()) {
				sets++;
			}
			Codec2.writeCount(sets, buffer);
			for (ChangeSet c = latest; c != null; c = c.getPrevious()) {
				c.toBytes(buffer);
			}
			patchLength(buffer, field);
		}
		writeLevels(buffer, count, countPosition, version);
		return version + 1;
	}
}
