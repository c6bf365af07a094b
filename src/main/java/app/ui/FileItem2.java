/*
 * Item backed by a file on disk and remembered by its absolute path. The constructor opens a
 * read-only RandomAccessFile, which dispose closes. Every other query (existence, size, name,
 * modification time, hidden flag, content stream) builds a new File from the path, so the answer
 * reflects the file as it is at that moment. Only the path is persisted, as one tagged field in a
 * block after the parent's; field ids it does not know are passed to addChunk when read.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileItem2 extends ConvertOptions {

	private static final Logger log = LoggerFactory.getLogger(FileItem2.class);

	private RandomAccessFile randomAccessFile;

	private String path;

	public FileItem2(File file) {
		try {
			path = file.getAbsolutePath();
			randomAccessFile = new RandomAccessFile(file, "r");
		} catch(FileNotFoundException ex) {
			// The constructor declares no checked exception, so a missing file is rethrown as the
			// original FileNotFoundException through sneakyThrow.
			throw sneakyThrow(ex);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if(randomAccessFile != null) {
			try {
				randomAccessFile.close();
			} catch(IOException ex) {
				log.error("Could not close file " + path, ex);
			}
		}
	}

	@Override
	public boolean isAvailable() {
		return new File(path).exists();
	}

	@Override
	public InputStream openContentStream() throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(new File(path)));
	}

	@Override
	public long getSize() {
		return new File(path).length();
	}

	@Override
	public String getName() {
		return new File(path).getName();
	}

	@Override
	public String getPath() {
		return path;
	}

	public long lastModified() {
		return new File(path).lastModified();
	}

	@Override
	public boolean isHidden() {
		return new File(path).isHidden();
	}

	@Override
	public short getType() {
		return 1120;
	}

	public FileItem2() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		// For each field the loop reads a chunk length, an int id and the body; ids other than the
		// path go to addChunk with the version returned by the parent.
		byte fieldCount = buffer.get();
		for(int i = 0; i < fieldCount; ++i) {
			int length = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int start = buffer.position();
			switch(fieldId) {
			case 3433509:
				path = Codec2.readString(buffer);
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
		// The count slot is written as a placeholder and filled in by writeLevels once fieldCount
		// is known; a null path gives a count of 0.
		int countPosition = writePlaceholder(buffer);
		if(path != null) {
			++fieldCount;
			int start = writeHeaderPlaceholder(buffer, 3433509);
			Codec2.writeString(path, buffer);
			patchLength(buffer, start);
		}
		writeLevels(buffer, fieldCount, countPosition, version);
		return version + 1;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception is thrown unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

}
