package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ties one open call to one node and its access mode. Both are fixed for the life of the handle.
 */
class FileHandle {

	/**
	 * The counter is shared by all handles and is atomic, so ids stay unique across threads. They
	 * start at 1.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger(1);
	/**
	 * Unique identifier used for logging.
	 */
	private final int id = idCounter.getAndIncrement();
	
	/**
	 * The node attached to this handle.
	 */
	private final WritableItem node;
	
	/**
	 * True if the file associated with this handle can only be read.
	 */
	private final boolean readOnly;
	
	public FileHandle(WritableItem node, boolean readOnly) {
		this.node = node;
		this.readOnly = readOnly;
	}
	
	public WritableItem getNode() {
		return node;
	}

	/**
	 *
	 * @return True if the file associated with this handle can only be read. False if it can be
	 * read and/or written.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Returns a String for debugging/logging describing this object.
	 * @return the string.
	 */
	@Override
	public String toString() {
		return "FileHandle(" + id + ")[" + getNode() + "]";
	}

}
