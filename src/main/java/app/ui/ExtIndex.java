/*
 * Keeps a persistent index from content key to ExternalSource, stored in a DiskCache named "Ext"
 * that encodes keys with KeyCodec2 and values with ValueCodec. store creates or repoints an entry,
 * find drops entries whose file is no longer present, and close flushes the journal.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class ExtIndex {
	private SafeJournalMap index;

	public ExtIndex(File dir) {
		try {
			DiskCache store=new DiskCache
				(dir, "Ext",
				 new KeyCodec2(this),
				 new ValueCodec());
			index=new SafeJournalMap(store);
		} catch(FileStorageException e) {
			// The checked IOException leaves the constructor undeclared.
			throw sneakyThrow
				(new IOException().initCause(e));
		}
	}

	/**
	 * An existing entry keeps its object and gets the file's absolute path; either way it is put
	 * back so the change is written.
	 */
	public ExternalSource store(Key hash, File file) throws IOException {
		ExternalSource entry=(ExternalSource)index.get(hash);
		if(entry==null) {
			entry=new ExternalSource(file, null);
		} else {
			entry.setPath(file.getAbsolutePath());
		}
		index.put(hash, entry);
		return entry;
	}

	public ExternalSource find(Key hash) {
		ExternalSource entry=(ExternalSource)index.get(hash);
		if(entry==null) return null;
		// A stale entry is removed on lookup, so later finds skip it directly.
		if(entry.isPresent()) return entry;

		index.remove(hash);
		return null;

	}

	public void close() {
		index.flush();
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
}
