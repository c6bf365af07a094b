package app.ui;

import java.nio.ByteBuffer;

/**
 * A comment on an item: an element placed under the item (the item takes its key as a parent),
 * with the text, its author and when it was written. Packet type 11.
 */
public class Range extends Element2 {

	/**
	 * The key type of comments; 28 is the type of their threads.
	 */
	public static final byte KEY_TYPE = 29;

	private static final int TEXT = 3556653;
	private static final int AUTHOR = -1406328437;
	private static final int TIME = 3560141;

	private String text;

	private ElementKey author;

	private long time;

	public Range() {
	}

	/**
	 * A new comment by the signed-in user on the item.
	 */
	public Range(ItemNode item, String text) {
		super(item, KEY_TYPE);
		this.text = text;
		this.author = Services2.getConfig().getUserId();
		this.time = Clock2.getSyncedTime();
	}

	@Override
	public short getType() {
		return 11;
	}


	/**
	 * The comment's text.
	 */
	public String getContent() {
		return text;
	}

	/**
	 * The key of the user who wrote the comment.
	 */
	public ElementKey getOwnerId() {
		return author;
	}

	/**
	 * What the search index records as the comment's references: its author.
	 */
	public String getRefs() {
		return author == null ? "" : author.toString();
	}

	public long getTime() {
		return time;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			switch (code) {
			case TEXT:
				text = Codec2.readString(buffer);
				break;
			case AUTHOR:
				author = ElementKey.read(buffer);
				break;
			case TIME:
				time = buffer.getLong();
				break;
			default:
				addChunk(buffer, length, code, version);
			}
			skipChunkRemainder(buffer, position, length, code);
		}
		return version + 1;
	}

	/**
	 * The author and time go with the element's head; the text is in the encrypted part.
	 */
	@Override
	public int serializeBody(ByteBuffer head, ByteBuffer body) {
		int version = super.serializeBody(head, body);
		byte headCount = 0;
		byte bodyCount = 0;
		int headCountPosition = writePlaceholder(head);
		int bodyCountPosition = writePlaceholder2(body);
		if (author != null) {
			headCount++;
			int field = writeHeaderPlaceholder(head, AUTHOR);
			author.toBytes(head);
			patchLength(head, field);
		}
		headCount++;
		int field = writeHeaderPlaceholder(head, TIME);
		head.putLong(time);
		patchLength(head, field);
		if (text != null) {
			bodyCount++;
			field = writeHeaderPlaceholder(body, TEXT);
			Codec2.writeString(text, body);
			patchLength(body, field);
		}
		writeEntries(head, headCount, headCountPosition, version);
		writeLevels(body, bodyCount, bodyCountPosition, version);
		return version + 1;
	}
}
