package app.ui;

import java.nio.ByteBuffer;

/**
 * One upload in an upload list: the element it belongs to (tag), the content to upload (data),
 * whether the content is present on this machine and whether the upload is still pending.
 * <p>
 * The registries give it no type code; 2904 is provisional (both ends use this
 * class).
 */
public class UploadEntryMessage extends FlaggedRecord {
	private static final int TAG = "tag".hashCode();
	private static final int DATA = "data".hashCode();
	private static final int PRESENT = "present".hashCode();
	private static final int PENDING = "pending".hashCode();

	private KeyPair tag;
	private Content2 data;
	private boolean present;
	private boolean pending;

	public UploadEntryMessage() {
	}

	public UploadEntryMessage(KeyPair tag, Content2 data, boolean present, boolean pending) {
		this.tag = tag;
		this.data = data;
		this.present = present;
		this.pending = pending;
	}

	@Override
	public short getType() {
		return 2904;
	}

	public KeyPair getTag() {
		return tag;
	}

	public Content2 getData() {
		return data;
	}

	public boolean isPresent() {
		return present;
	}

	public boolean isPending() {
		return pending;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			if (code == TAG)
				tag = KeyPair.read(buf);
			else if (code == DATA)
				data = Content2.fromBuffer(buf);
			else if (code == PRESENT)
				present = Codec2.readBoolean(buf);
			else if (code == PENDING)
				pending = Codec2.readBoolean(buf);
			else
				skipUnknownParam(buf, len, code, level);
			endParamRead(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = reserveParamCount(buf);
		byte count = 0;
		int pos;
		if (tag != null) {
			pos = beginParam(buf, TAG);
			tag.toBytes(buf);
			endParam(buf, pos);
			count++;
		}
		if (data != null) {
			pos = beginParam(buf, DATA);
			data.toBytes(buf);
			endParam(buf, pos);
			count++;
		}
		pos = beginParam(buf, PRESENT);
		Codec2.writeBoolean(present, buf);
		endParam(buf, pos);
		count++;
		pos = beginParam(buf, PENDING);
		Codec2.writeBoolean(pending, buf);
		endParam(buf, pos);
		count++;
		writeParamCount(buf, count, countPos, level);
		return level + 1;
	}

	@Override
	public String toString() {
		return "UploadEntry[" + tag + ", " + data + (present ? ", present" : "") + (pending ? ", pending" : "") + "]";
	}
}
