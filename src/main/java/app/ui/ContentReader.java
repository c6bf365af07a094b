/*
 * Adapts readBase to RangeReader so diffs read base bytes straight from the delegate.
 */
package app.ui;

class ContentReader implements RangeReader {

	final CachedFileContent owner;
	
	ContentReader(CachedFileContent owner) {
		this.owner = owner;
	}

	public int read(long offset, byte[] buf, int off, int max) {
		// There is no cookie, the timeout is 10000 and priority is high.
		return owner.readBase(null, buf, off, max, offset, 10000, true);
	}
	
}
