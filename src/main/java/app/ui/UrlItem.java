/*
 * Item fetched from a URL. The constructor opens a connection only to read the content length and
 * last-modified time, then closes the stream. checkAvailable later downloads the body, into memory
 * when the length is known and at most 3000000 bytes, and into a temp file otherwise.
 * openContentStream tries the memory copy first, then the temp file, then a new request to the
 * URL, and dispose drops both copies. The URL, date, name and size are persisted as tagged fields.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

public class UrlItem extends ConvertOptions {

	private String url;

	private String name;

	private long size;

	private long date;

	private byte[] contentBytes;

	private File tempFile;

	public UrlItem(URL url, String name) throws IOException {
		this.url = url.toExternalForm();
		this.name = name;
		URLConnection connection = url.openConnection();
		// getContentLength gives -1 when the server sends no length; that -1 is kept here and
		// later sends the download to a temp file.
		size = connection.getContentLength();
		date = connection.getLastModified();
		if(date == 0) {
			// If modification date remains unknown, assume now.
			date = Clock2.getSyncedTime();
		}
		// Closing the input stream ends the probe without reading the body.
		connection.getInputStream().close();
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	public long lastModified() {
		return date;
	}

	@Override
	public InputStream openContentStream() throws IOException {
		if(contentBytes != null) {
			return new ByteArrayInputStream(contentBytes);
		}
		if(tempFile != null) {
			return new FileInputStream(tempFile);
		}
		return new URL(url).openStream();
	}

	@Override
	public void checkAvailable() throws IOException {
		InputStream inputStream = openContentStream();
		try {
			long contentLength = getSize();
			// An unknown size (-1), or one above 3000000 such as 5000000, goes to a temp file,
			// while a size of 2000000 stays in memory.
			if(contentLength >= 0 && contentLength <= 3000000) {
				contentBytes = Buffers.readAll(inputStream);
			} else {
				tempFile = Settings2.get().getIndex().getTempDirectory(getName());
				FileOutputStream output = new FileOutputStream(
						tempFile);
				try {
					Buffers.copy(inputStream, output);
				} finally {
					output.close();
				}
				// Only an unknown size is replaced by the downloaded file's length; a size that
				// was already known is kept.
				if(size == -1) {
					size = tempFile.length();
				}
			}
		} finally {
			inputStream.close();
		}
	}

	@Override
	public void dispose() {
		contentBytes = null;
		if(tempFile != null) {
			// If the file cannot be deleted now, it is scheduled for deletion when the JVM exits.
			if(!tempFile.delete()) {
				tempFile.deleteOnExit();
			}
		}
		tempFile = null;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public short getType() {
		return 1121;
	}

	public UrlItem() {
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
			case 116079:
				url = Codec2.readString(buffer);
				break;
			case 3076014:
				date = Codec2.readLong(buffer);
				break;
			case 3373707:
				name = Codec2.readString(buffer);
				break;
			case 3530753:
				size = Codec2.readLong(buffer);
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
		int count = 0;
		int countPosition = writePlaceholder(buffer);
		// The date and size are always written and the name and url only when they are not null,
		// so the count is 2 to 4, for example 3 when only the url is null.
		byte fieldCount = (byte) (count + 1);
		int start = writeHeaderPlaceholder(buffer, 3076014);
		Codec2.writeLong(date, buffer);
		patchLength(buffer, start);
		if(name != null) {
			++fieldCount;
			start = writeHeaderPlaceholder(buffer, 3373707);
			Codec2.writeString(name, buffer);
			patchLength(buffer, start);
		}
		++fieldCount;
		start = writeHeaderPlaceholder(buffer, 3530753);
		Codec2.writeLong(size, buffer);
		patchLength(buffer, start);
		if(url != null) {
			++fieldCount;
			start = writeHeaderPlaceholder(buffer, 116079);
			Codec2.writeString(url, buffer);
			patchLength(buffer, start);
		}
		writeLevels(buffer, fieldCount, countPosition, version);
		return version + 1;
	}

}
