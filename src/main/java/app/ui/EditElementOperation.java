package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The edit of a file's content (ManagedFile.notifyEdited, with EDIT_ELEMENT permission): the
 * edited content becomes the file's current version. The version it replaces goes to the file's
 * history (its update keys erased when removeUpdate is set); the pending version is released
 * when removePending is set (and always before the new version is made current). The blob
 * references that change go with the commit (getResultSink). Operation 239 (PacketFactory5); the
 * content and both flags are written as fields.
 */
public class EditElementOperation extends Transaction2 {

	private static final int CONTENT = "content".hashCode();
	private static final int REMOVE_PENDING = "removePending".hashCode();
	private static final int REMOVE_UPDATE = "removeUpdate".hashCode();

	private Content2 content;
	private boolean removePending;
	private boolean removeUpdate;
	private final ChangeTracker tracker = new ChangeTracker();
	private final Bundle bundle = new Bundle(true);

	public EditElementOperation() {
	}

	public EditElementOperation(KeyPair file, Content2 request, boolean removePending, boolean removeUpdate) {
		super(file.getOuterKey(), file.getInnerKey());
		this.content = request;
		this.removePending = removePending;
		this.removeUpdate = removeUpdate;
	}

	@Override
	protected void addHandlers(ArrayList handlers) {
		super.addHandlers(handlers);
		handlers.add(tracker);
	}

	@Override
	protected void performWork(ExtrasHolder holder) throws CancelledException {
		FileElement file = (FileElement) holder.getOriginalLocks()[0];
		if (content == null) {
			throw new CancelledException("No edited content for " + file);
		}
		long now = Clock2.getSyncedTime();
		if (removePending) {
			file.releasePending(bundle, tracker);
		}
		if (file.getCurrentVersion() != null) {
			file.archive(bundle, now, removeUpdate, tracker);
		} else {
			file.releasePending(bundle, tracker);
		}
		file.activate(bundle, getStorage(), getSelf(), tracker, new ItemRecord(content, null, now, false), null, null);
	}

	@Override
	protected Bundle getResultSink() {
		return bundle;
	}

	@Override
	protected Permission[] collectLockKeys(Element2[] records) {
		return new Permission[] { Permission.EDIT_ELEMENT };
	}

	@Override
	public short getType() {
		return 239;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			if (code == CONTENT) {
				content = Content2.fromBuffer(buf);
			} else if (code == REMOVE_PENDING) {
				removePending = Codec2.readBoolean(buf);
			} else if (code == REMOVE_UPDATE) {
				removeUpdate = Codec2.readBoolean(buf);
			} else {
				addChunk(buf, len, code, level);
			}
			skipChunkRemainder(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		byte count = 2;
		int countPos = writePlaceholder(buf);
		if (content != null) {
			count++;
			int field = writeHeaderPlaceholder(buf, CONTENT);
			content.toBytes(buf);
			patchLength(buf, field);
		}
		int field = writeHeaderPlaceholder(buf, REMOVE_PENDING);
		Codec2.writeBoolean(removePending, buf);
		patchLength(buf, field);
		field = writeHeaderPlaceholder(buf, REMOVE_UPDATE);
		Codec2.writeBoolean(removeUpdate, buf);
		patchLength(buf, field);
		writeLevels(buf, count, countPos, level);
		return level + 1;
	}
}
