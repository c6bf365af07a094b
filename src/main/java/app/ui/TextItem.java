/*
 * In-memory text item stored as UTF-8 bytes under a name, with type 1123. When no name is given,
 * one is derived from the first non-empty line, which is trimmed, turned into a sanitized Name and
 * given ".txt". Only the name is persisted, in its own field block after the parent's.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * An in-memory object that represents text.
 */
public class TextItem extends ByteArraySource2 {

	private String name;

	public TextItem(String text) {
		this(deriveFileName(text), text);
	}

	public TextItem(String name, String text) {
		super(encodeText(text));
		this.name = name;
	}

	public static String deriveFileName(String text) {
		try {
			// StringTokenizer skips empty lines, so "\n\nNotes\n" gives "Notes.txt"; empty text,
			// or text made only of line breaks, throws NoSuchElementException and gets the default
			// name.
			String first = new StringTokenizer(text, "\r\n").nextToken().trim();
			Name fileName = new Name(first);
			fileName = fileName.toSanitized();
			return fileName.getName() + ".txt";
		} catch(InvalidFileNameException | NoSuchElementException ex) {
			return "New File.txt";
		}
	}

	private static byte[] encodeText(String text) {
		// Only text with \r and no \n at all is rewritten, so "a\rb" becomes "a\r\nb" while text
		// mixing both is left as it is.
		if(text.contains("\r") && !text.contains("\n")) {
			/*
			 * Text using lone \r line breaks is converted to \r\n before
			 * encoding it to UTF-8.
			 */
			text = text.replace("\r", "\r\n");
		}
		try {
			return text.getBytes("UTF-8");
		} catch(UnsupportedEncodingException ex) {
			// UTF-8 is a standard charset on every Java platform, so this fallback to the default
			// encoding is not expected to run.
			return text.getBytes();
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public short getType() {
		return 1123;
	}

	public TextItem() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for(int i = 0; i < fieldCount; ++i) {
			int length = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int start = buffer.position();
			switch(fieldId) {
			case 3373707:
				name = Codec2.readString(buffer);
				break;
			default:
				addChunk(buffer, length, fieldId, version);
				break;
			}
			skipChunkRemainder(buffer, start, length, fieldId);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte fieldCount = 0;
		int countPosition = writePlaceholder(buffer);
		if(name != null) {
			++fieldCount;
			int start = writeHeaderPlaceholder(buffer, 3373707);
			Codec2.writeString(name, buffer);
			patchLength(buffer, start);
		}
		writeLevels(buffer, fieldCount, countPosition, version);
		return version + 1;
	}

}
