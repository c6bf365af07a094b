package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * One page of an upload list: the uploads to run, extra entries whose content peers should get,
 * and, when more pages follow, the key and index to ask for the next page with.
 * <p>
 * The registries give it no type code; 2911 is provisional (both ends use this
 * class).
 */
public class UploadListMessage extends FlaggedRecord {
	private static final int UPLOADS = "uploads".hashCode();
	private static final int EXTRAS = "extras".hashCode();
	private static final int MORE = "more".hashCode();
	private static final int KEY = "key".hashCode();
	private static final int INDEX = "index".hashCode();

	private ArrayList<UploadEntryMessage> uploads = new ArrayList<UploadEntryMessage>();
	private ArrayList<UploadEntryMessage> extras = new ArrayList<UploadEntryMessage>();
	private boolean more;
	private Key key;
	private int currentIndex;

	public UploadListMessage() {
	}

	public UploadListMessage(ArrayList<UploadEntryMessage> uploads, ArrayList<UploadEntryMessage> extras, Key key,
			int currentIndex, boolean more) {
		this.uploads = uploads;
		this.extras = extras;
		this.key = key;
		this.currentIndex = currentIndex;
		this.more = more;
	}

	@Override
	public short getType() {
		return 2911;
	}

	public ArrayList<UploadEntryMessage> getUploads() {
		return uploads;
	}

	public ArrayList<UploadEntryMessage> getExtras() {
		return extras;
	}

	public boolean hasMore() {
		return more;
	}

	public Key getKey() {
		return key;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	private static ArrayList<UploadEntryMessage> readEntries(ByteBuffer buf) {
		int n = Codec2.readCount(buf);
		ArrayList<UploadEntryMessage> list = new ArrayList<UploadEntryMessage>(Codec2.listCapacity(n, buf));
		for (int i = 0; i < n; i++)
			list.add((UploadEntryMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf));
		return list;
	}

	private static void writeEntries(ArrayList<UploadEntryMessage> list, ByteBuffer buf) {
		Codec2.writeCount(list.size(), buf);
		for (UploadEntryMessage entry : list)
			entry.toBytes(buf);
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			if (code == UPLOADS)
				uploads = readEntries(buf);
			else if (code == EXTRAS)
				extras = readEntries(buf);
			else if (code == MORE)
				more = Codec2.readBoolean(buf);
			else if (code == KEY)
				key = Key.read(buf);
			else if (code == INDEX)
				currentIndex = Codec2.readInt(buf);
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
		int pos = beginParam(buf, UPLOADS);
		writeEntries(uploads, buf);
		endParam(buf, pos);
		count++;
		pos = beginParam(buf, EXTRAS);
		writeEntries(extras, buf);
		endParam(buf, pos);
		count++;
		pos = beginParam(buf, MORE);
		Codec2.writeBoolean(more, buf);
		endParam(buf, pos);
		count++;
		if (key != null) {
			pos = beginParam(buf, KEY);
			key.toBytes(buf);
			endParam(buf, pos);
			count++;
		}
		pos = beginParam(buf, INDEX);
		Codec2.writeInt(currentIndex, buf);
		endParam(buf, pos);
		count++;
		writeParamCount(buf, count, countPos, level);
		return level + 1;
	}
}
