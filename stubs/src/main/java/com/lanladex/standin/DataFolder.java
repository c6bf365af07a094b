/*
 * Part of the replacement for the program's server (see LoopbackServer): the server's data folder
 * (setting lanladex.standin.data). Each service keeps its tables as one file of serialized Java
 * objects, written anew (through a temporary file) on every change, so a restart keeps them.
 */
package com.lanladex.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

public class DataFolder {

	private final File root;

	public DataFolder(File root) {
		this.root = root;
		root.mkdirs();
	}

	/** A file under the folder; its parent folders are made. */
	public File file(String name) {
		File f = new File(root, name);
		f.getParentFile().mkdirs();
		return f;
	}

	/** The table kept under this name, or a new one when none was saved. */
	@SuppressWarnings("unchecked")
	public <T extends Serializable> T load(String name, Supplier<T> empty) {
		File f = file(name);
		if (!f.isFile()) {
			return empty.get();
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Files.readAllBytes(f.toPath())))) {
			return (T) in.readObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void save(String name, Serializable table) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(table);
			}
			write(name, bytes.toByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes a whole file at once: readers see the old or the new content, never a part. */
	public synchronized void write(String name, byte[] data) throws IOException {
		File f = file(name);
		File tmp = new File(f.getPath() + ".tmp");
		Files.write(tmp.toPath(), data);
		Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}
}
