package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Static helpers for moving bytes between streams, files, arrays and buffers.
 */
public final class Buffers {

	private static final int CHUNK = 8192;

	private Buffers() {
	}

	/**
	 * Copies everything from in to out; neither is closed.
	 *
	 * @return the number of bytes copied
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] chunk = new byte[CHUNK];
		long total = 0;
		int n;
		while ((n = in.read(chunk)) != -1) {
			out.write(chunk, 0, n);
			total += n;
		}
		return total;
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the stream to its end into memory, so that the result knows its full length.
	 */
	public static ByteArrayInputStream readToStream(InputStream in) throws IOException {
		return new ByteArrayInputStream(readAll(in));
	}

	public static byte[] readBytes(File file) throws FileNotFoundException {
		try {
			return readAll(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			FileNotFoundException f = new FileNotFoundException(file + ": " + e.getMessage());
			f.initCause(e);
			throw f;
		}
	}

	/**
	 * Writes the stream's content to the file, replacing it, and closes the stream.
	 */
	public static void writeToFile(InputStream in, File file) throws IOException {
		if (in == null) {
			throw new IOException("no content for " + file);
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the resource of the given name from the class path to the file; missing parent
	 * folders are created.
	 */
	public static void copyResource(String name, File target) throws IOException {
		InputStream in = Buffers.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException("resource " + name);
		}
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			in.close();
			throw new IOException("cannot create " + parent);
		}
		writeToFile(in, target);
	}

	/**
	 * The remaining bytes of the buffer; its position is not changed.
	 */
	public static byte[] toArray(ByteBuffer buf) {
		ByteBuffer view = buf.duplicate();
		byte[] bytes = new byte[view.remaining()];
		view.get(bytes);
		return bytes;
	}

	/**
	 * The remaining bytes of all the buffers, one after another; their positions are not changed.
	 */
	public static byte[] toByteArray(ByteBuffer[] buffers) {
		int size = 0;
		for (ByteBuffer b : buffers) {
			size += b.remaining();
		}
		byte[] bytes = new byte[size];
		int offset = 0;
		for (ByteBuffer b : buffers) {
			int n = b.remaining();
			b.duplicate().get(bytes, offset, n);
			offset += n;
		}
		return bytes;
	}
}
