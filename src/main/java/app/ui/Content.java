/*
 * Base view for reading a Content2 data source. The create method picks the subclass from the
 * source's type code. Subclasses supply the reading, size and completeness methods, and
 * getDescription builds on getStoredSize and getTypeName.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Content is a view to read a data source.
 */
public abstract class Content {
	
	/**
	 * Shared with subclasses and with LoggingTransferListener.
	 */
	protected static final Logger log = LoggerFactory.getLogger(Content.class);
	
	private Content2 source;
	
	public Content(Content2 source) {
		this.source = source;
	}

	public Content2 getSource() {
		return source;
	}

	public void setSource(Content2 newSource) {
		// The new source must equal the current one, so this only swaps in an equal instance.
		assert source.equals(newSource) : source + ", " + newSource;
		source = newSource;
	}

	public static Content create(ExtendedBlobCache fileStore, DiskCache2 diskCache, Content2 s)  {
		// Codes 1 and 4 both map to MemoryContent; any other unlisted code throws StoreException2.
		switch (s.getType()) {
		case 1:
		case 4:
			return new MemoryContent((InlineContent) s);
		case 2:
			return new SmallFileContent(diskCache, (SingleChunkContent) s);
		case 3:
			return new BigFileContent(diskCache, (TreeContent) s);
		case 5:
			return new BlockCacheContent(fileStore, (ContentRef) s);
		default: throw new StoreException2("Type: "+s.getType());
		}		
	}

	public abstract void onRelease();

	public final ReadStream read(KeyPair... pair) throws TransferFailedException, FileNotHereException, ChainedIOException, InterruptedException {
		// Uses the current clock value as the sequence number.
		return readAt(Clock.now(), pair);
	}

	public abstract ReadStream readAt(long seqNr, KeyPair... pair) throws TransferFailedException, FileNotHereException, ChainedIOException;

	public abstract double getRatio();
	
	public ReadStream readFrom(KeyPair pair, long pos) throws UnavailableException,
			ConcurrencyLimitException {
		return null;
	}

	public void reset() {		
	}

	/**
	 * Short description of the type of the data source.
	 * 
	 * @return the type name if any data is available, otherwise "?"
	 */
	public String getDescription() {
		return getStoredSize() > 0 ? getTypeName() : "?";
	}
	
	public String getSubtitle() {
		return null;
	}
	
	protected abstract String getTypeName();

	public abstract boolean isComplete();

	@Override
	public String toString() {
		return "Content " + getSource();
	}

	public abstract boolean isRemote();

	public abstract void open(); 

	/**
	 * Reads up to <code>len</code> bytes at <code>pos</code> into <code>buf</code>.
	 * 
	 * @return the number of bytes read
	 */
	public abstract int read(ReadStream[] out, KeyPair pk, Key2 key, byte[] buf, long pos, 
			int off, int len, int timeoutMillis, boolean urgent);
	
	public abstract void close() throws IOException;

	public abstract long getStoredSize();

	public abstract long skip(long n);

	/**
	 * Starts the download of the data source; not supported by default.
	 */
	public void download(TaskMonitor monitor) throws IOException,
			UnsupportedContentException, FileNotHereException,
			HashMismatchException, TaskAbortException {
		throw new UnsupportedContentException();
	}

	public static void run(Key key, Key salt){
		// Errors from the remote side are only logged through LoggingTransferListener.
		new TransferSender2(SharedProxyManager.getInstance()).sendHashPair(new LoggingTransferListener(), key, salt);
	}

	public abstract void fetch(ServiceHost host, CancelListener2 listener);

	public abstract void consider(ConsiderCallback list, KeyPair pair);

}
