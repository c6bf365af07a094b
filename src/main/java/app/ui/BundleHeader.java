package app.ui;

import java.nio.ByteBuffer;

/**
 * Record 1398 (see PacketFactory5), the head of a committed TransactionBundle: the bundle entries,
 * the relations that were added (their owners get notified), the uploads peers should be told
 * about, and, when the commit has to be synced, the sync record to queue. Chunk fields; records
 * go through the protocol serializer, arrays after a Codec2 count.
 */
public class BundleHeader extends TypedRecord2 {
	private static final int ENTRIES = "entries".hashCode();
	private static final int ADDED = "added".hashCode();
	private static final int PEER_UPDATES = "peerUpdates".hashCode();
	private static final int SYNC = "sync".hashCode();

	private Relation[] entries = new Relation[0];
	private Relation[] addedEntries = new Relation[0];
	private UploadListMessage peerUpdates;
	private FlaggedRecord syncRecord;

	public BundleHeader() {
	}

	public BundleHeader(Relation[] entries, Relation[] addedEntries, UploadListMessage peerUpdates,
			FlaggedRecord syncRecord) {
		this.entries = entries;
		this.addedEntries = addedEntries;
		this.peerUpdates = peerUpdates;
		this.syncRecord = syncRecord;
	}

	@Override
	public short getType() {
		return 1398;
	}

	public Relation[] getEntries() {
		return entries;
	}

	public Relation[] getAddedEntries() {
		return addedEntries;
	}

	public void setAddedEntries(Relation[] addedEntries) throws NotLoggedInException {
		this.addedEntries = addedEntries;
	}

	public UploadListMessage getPeerUpdates() {
		return peerUpdates;
	}

	public boolean isSyncRequired() {
		return syncRecord != null;
	}

	public FlaggedRecord getSyncRecord() {
		return syncRecord;
	}

	private static Packet readRecord(ByteBuffer buf) {
		return CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
	}

	@Override
	protected int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			if (code == ENTRIES) {
				entries = new Relation[Codec2.readCount(buf)];
				for (int j = 0; j < entries.length; j++)
					entries[j] = (Relation) readRecord(buf);
			} else if (code == ADDED) {
				addedEntries = new Relation[Codec2.readCount(buf)];
				for (int j = 0; j < addedEntries.length; j++)
					addedEntries[j] = (Relation) readRecord(buf);
			} else if (code == PEER_UPDATES)
				peerUpdates = (UploadListMessage) readRecord(buf);
			else if (code == SYNC)
				syncRecord = (FlaggedRecord) readRecord(buf);
			else
				addChunk(buf, len, code, level);
			skipChunkRemainder(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	protected int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = writePlaceholder(buf);
		byte count = 2;
		int pos = writeHeaderPlaceholder(buf, ENTRIES);
		Codec2.writeCount(entries.length, buf);
		for (Relation entry : entries)
			((Packet) entry).toBytes(buf);
		patchLength(buf, pos);
		pos = writeHeaderPlaceholder(buf, ADDED);
		Codec2.writeCount(addedEntries.length, buf);
		for (Relation relation : addedEntries)
			relation.toBytes(buf);
		patchLength(buf, pos);
		if (peerUpdates != null) {
			pos = writeHeaderPlaceholder(buf, PEER_UPDATES);
			peerUpdates.toBytes(buf);
			patchLength(buf, pos);
			count++;
		}
		if (syncRecord != null) {
			pos = writeHeaderPlaceholder(buf, SYNC);
			syncRecord.toBytes(buf);
			patchLength(buf, pos);
			count++;
		}
		writeLevels(buf, count, countPos, level);
		return level + 1;
	}
}
