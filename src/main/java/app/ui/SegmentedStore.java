/*
 * Append-only log split into fixed-size segment files addressed by one global offset, where
 * segment i covers [i*segmentSize, (i+1)*segmentSize). Only the last segment is appended to.
 * Earlier ones are open JournalFiles, or ClosedJournalFile placeholders for evicted or missing
 * files. closedSize tracks the bytes held in non-last segments, and firstLive is the first segment
 * that is not closed, from which readRange starts. An append that exhausts the last segment adds a
 * new segment and retries.
 */
package app.ui;

import java.io.File;

public class SegmentedStore
{
	private File dir;
	private int firstLive; // Index of first non-closed segment
	private long segmentSize;
	private long closedSize; // Total size of closed segments
	private JournalFile[] segments; // All segments, including closed ones. Non-null.  
	private final FileHandleCache codec;
	
    public SegmentedStore(File dir, long segmentSize, FileHandleCache codec, long last) 
	throws FileStorageException, OffsetOutOfRangeException
	{
		this.dir = dir;
		dir.mkdirs();
		this.segmentSize = segmentSize;
		this.codec = codec;
		// The count is the highest index among data files plus one; gaps become ClosedJournalFile
		// entries, and with no files n is 1 and a single empty last segment is built.
		int n = countSegments(dir.listFiles(new SegmentFilter(this)));
		segments = new JournalFile[n];
		closedSize = 0;
		boolean closed = true;
		for (int i = 0; i < n; i++) {
			File file = new File(dir, JournalFile.fileName(i));
			if (i == n - 1) {
				// The last segment's length comes from the global end offset; e.g. last 2500,
				// segmentSize 1000 and n 3 give 500. A negative result is clamped to 0, and one
				// above segmentSize is rejected.
				long segmentLength = last - i * segmentSize;
				if (segmentLength < 0) segmentLength = 0;
				else if (segmentLength > segmentSize) throw new OffsetOutOfRangeException(segmentLength + ", " + segmentSize + ", " + n);
				segments[i] = new AppendOnlyFile(dir, i, codec, segmentLength);
			} else {
				if (file.exists()) {
					// Missing segments before the first existing file get true as the second
					// ClosedJournalFile argument, later gaps get false.
					closed = false;
					segments[i] = new JournalFile(dir, i, codec);
					// closedSize counts only existing non-last files, by their actual length.
					closedSize += file.length();
				} else {
					segments[i] = new ClosedJournalFile(file, closed);
				}
			}
		}
		firstLive = nextLiveIndex(0);
	}

	protected int nextLiveIndex(int i)
	{
		// When every segment from i onward is closed, i itself is returned.
		for (int j = i; j < segments.length; j++) 
			if (!(segments[j] instanceof ClosedJournalFile)) return j;
		return i;
	}
	
	private int countSegments(File[] files)
	{
		int i = 0;
		if (files != null) for (File file : files) {
			String name = file.getName();
			try {
				// Names whose index does not parse are skipped.
				i = Math.max(JournalFile.parseFileIndex(name), i);
			} catch (NumberFormatException e) {
				continue;
			}
		}
		return i + 1;
	}

	public long getCapacity() 
	{
		try {
			// Non-last segments count as full and the last one at most segmentSize; e.g. 3
			// segments of 1000 with the last at 1200 bytes gives 2000 + 1000 = 3000.
			return fullSegmentsSize() + Math.min(segmentSize, lastSegment().getSize());
		} catch (MissingFileException e) {
			// Without a last segment file only the full segments are counted.
			return fullSegmentsSize();
		}
	}
	
	public long getSize() 
	{
		try {
			return closedSize + lastSegment().getSize();
		} catch (MissingFileException e) {
			return closedSize;
		}
	}

	private long fullSegmentsSize() {return (segments.length - 1) * segmentSize;}
	
	private AppendOnlyFile lastSegment() throws MissingFileException 
	{
		return segments[segments.length - 1].openForWrite();
	}
	
    public void readRange(JournalListener l, long start, long end, EntryHandler handler) 
	throws FileStorageException, JournalStateException, StorageException
	{
		// E.g. start 2500 with segmentSize 1000 picks segment 2 at local offset 500. Reading never
		// starts below firstLive, and only segment i starts mid-segment; every later one is
		// scanned from 0.
		int i = (int) (start / segmentSize);
		if (i < segments.length) { // Can we find the segment?
			int j = Math.max(firstLive, i);
			boolean continuing = true;
			while (continuing && j < segments.length) {
				try {
					long startAt = i == j ? start % segmentSize : 0;
					long segStart = j * segmentSize;
					// A false result from scan ends the loop; a missing file is reported to the
					// listener and the next segment is tried.
					continuing = segments[j].scan(l, segStart, startAt, end, handler);
				} catch (MissingFileException e) {
					l.onMissing(e);
				}
				j++;
			}
		}
	}

	public void evictSegment(int i) throws FileStorageException
	{
		JournalFile segment = segments[i];
		// The segment's size leaves closedSize before it is replaced by what reset returns, then
		// firstLive moves past closed entries.
		closedSize -= segment.getSize();
		segments[i] = segment.reset();
		firstLive = nextLiveIndex(firstLive);
	}
	
	public long appendEntry(Entry entry) throws MissingFileException, FileStorageException 
	{
		AppendOnlyFile last = lastSegment();
		try {
			long offset = last.append(entry, segmentSize);
			// The segment-local offset becomes global by adding the size of all full segments.
			return fullSegmentsSize() + offset;
		} catch (ExhaustedException e) {
			// The full segment's size moves into closedSize and the recursive call appends to the
			// new last segment.
			addSegment(last.getSize());
			return appendEntry(entry);
		}
	}
	
	private void addSegment(long segmentLength) throws FileStorageException
	{
		JournalFile[] newSeg = new JournalFile[segments.length + 1];
		System.arraycopy(segments, 0, newSeg, 0, segments.length);
		// The new segment's index equals its array position, the same numbering the constructor
		// uses for file names.
		newSeg[segments.length] = new AppendOnlyFile(dir, segments.length, codec);
		closedSize += segmentLength;
		segments = newSeg;
	}
	
	public Entry getEntry(long offset) 
	throws CorruptEntryException, MissingFileException, FileStorageException
	{
		try {
			int segmentIndex = (int) (offset / segmentSize);
			// An offset past the array, or a negative one, surfaces as CorruptEntryException.
			return segments[segmentIndex].readAt(offset % segmentSize);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new CorruptEntryException(e);
		}
	}

	public long closeSegments()
	{
		for (JournalFile seg : segments) seg.close();
		// Capacity is computed after closing, through lastSegment().getSize(), or from full
		// segments alone if that file is missing.
		return getCapacity();
	}
	
	public File getDirectory() {return dir;}

	public void destroy() throws FileStorageException
	{
		for (int j = 0; j < segments.length; j++) segments[j] = segments[j].reset();
		// Every segment has been replaced by what reset returns, so no bytes are counted as
		// closed.
		closedSize = 0L;
	}

	public long getSegmentSize() {return segmentSize;}
	
	/**
	 * Records with index below this one have been deleted.
	 */
	public int getFirstLive() {return firstLive;}

	
	public void evictFirst() throws FileStorageException
	{
		int first = getFirstLive();
		// The last segment is never evicted since appends go there; e.g. with firstLive 2 and last
		// index 2 nothing happens.
		if (first < getLastIndex()) evictSegment(first);
	}
	
	/**
	 * Appending entries writes to this segment.
	 */
	public int getLastIndex() {return segments.length - 1;}
		
	public long getEndOffset() throws MissingFileException
	{
		// Uses the last segment's file length rather than its getSize.
		return fullSegmentsSize() + lastSegment().getFileLength();
	}
}
