/*
 * In-memory content that is always complete. Reads copy from the raw bytes, or from bytes decoded
 * with the given key. download checks that the derived key matches the stored one, fetch and
 * consider answer at once, and uploads through readAt are refused.
 */
package app.ui;

import java.io.IOException;

public class MemoryContent extends Content {

	public MemoryContent(final InlineContent content) {
		super(content);
	}

	public InlineContent getMemoryContent() {
		return (InlineContent) super.getSource();
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public double getRatio() {
		return 1.0;
	}

	@Override
	public int read(ReadStream[] jobOut, KeyPair source, Key2 key,
			byte[] buffer, long position, int offset, int length,
			int patience, boolean willReturn) {
		// A null key reads the raw data; any other key reads the decoded form.
		byte[] data = key == null ? getMemoryContent().getRawData()
				: getMemoryContent().decode(key);
		assert data != null;
        try {
			System.arraycopy(data, (int) position, buffer, offset, length);
		} catch (IndexOutOfBoundsException e) {
		    // don't pad with zeros
		    long pos = Math.min(position, data.length);
		    length = (int) Math.min(data.length - pos, length);
            System.arraycopy(data, (int) pos, buffer, offset, length);
        }
		return length;
	}

	@Override
	public void download(TaskMonitor monitor)
			throws UnsupportedContentException, HashMismatchException {
		if (getMemoryContent().isInline()) {
			Key derivedKey = getMemoryContent().deriveKey();
			if (!derivedKey.equals(getMemoryContent().getKey())) {
				throw new HashMismatchException(derivedKey,
						getMemoryContent().getKey());
			}
		} else {
			throw new UnsupportedContentException();
		}
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	@Override
	public ReadStream readAt(long position, final KeyPair... source) {
		return refuseJob(position, source);
	}

	@Override
	public void open() {
		// nothing
	}

	@Override
	public void close() {
		// nothing
	}

	@Override
	public void onRelease() {
		// nothing
	}

	@Override
	public void fetch(ServiceHost host, CancelListener2 cancel) {
		// There is nothing to fetch, so the listener is notified at once.
		cancel.onCancelled(true, true);
	}

	@Override
	public void consider(ConsiderCallback cb, KeyPair source) {
		cb.consume(getMemoryContent(), true);
	}

	@Override
	public String getTypeName() {
		try {
			return Messages2.getString("Content.Database", //$NON-NLS-1$
					Settings2.get().getIndex().getFragmentsDir().getCanonicalPath());
		} catch (IOException e) {
			return "?"; //$NON-NLS-1$
		}
	}

	@Override
	public long getStoredSize() {
		return getMemoryContent().getSize();
	}

	@Override
	public long skip(long n) {
		// Returns the size minus n; no read position is kept here.
		return getMemoryContent().getSize() - n;
	}

  public FragmentTask refuseJob(long position, KeyPair... source) {
    // Always fails with TransferFailedException, rethrown undeclared.
    throw sneakyThrow(new TransferFailedException());
  }
  @Override
  public Content2 getSource() {
    return this.getMemoryContent();
  }

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
