/*
 * JournalFile variant that appends entries at a tracked length and extends that length as entries
 * are read. length marks the end of known data: appends write there, and readEntryAt raises it to
 * the end of any entry that reaches past it. scan skips reading when its start offset equals both
 * length and the file's actual length.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Records can only be appended to this segment.
 */
public class GrowingSegment extends JournalFile
{
	private long length;
	
	public GrowingSegment(File f, int index, FileHandleCache config) throws FileStorageException
	{
		super(f, index, config);
		length = 0;
	}
	
	public GrowingSegment(File f, int index, FileHandleCache config, long initialLength) 
	throws InvalidLengthException, FileStorageException
	{
		super(f, index, config);
		// The starting length may not exceed the file's current length.
		if (initialLength > file.length()) throw new InvalidLengthException(initialLength + ", " + file.length() + ", " + file);
		length = initialLength;
	}
	
	/**
	 * Append a Record to this segment.
	 * @return offset at which the entry was written to the end of the file
	 * @throws SegmentFullException 
	 */
	@SneakyThrows
	public long append3(Entry record, long segmentSize) 
	throws SegmentFullException 
	{
		try {
			CachedRandomAccessFile fd = getReader();
			
			// Fullness is checked before writing, so an entry starting below segmentSize can end
			// past it; e.g. length 990 of 1000 with a 50-byte entry ends at 1040.
			if (length >= segmentSize) throw new SegmentFullException();
			
			long offset = length;		
			fd.seek(offset);
			record.writeTo(fd);
			// length advances by the entry size, and the assertion checks it against the file
			// pointer after the write.
			length = offset + record.getSize();
			assert length == fd.getFilePointer() : length + ", " + fd.length() + ", " + record;
			return offset;
		} catch (IOException e) {
			throw new CacheMissException(e, file);
		}
	}
	
	@Override
	public boolean scan(JournalListener scanner, long segmentStartOffset, long limit, long end, EntryHandler callback) 
	throws MissingFileException, FileStorageException 
	{
		// Returning true with nothing read lets readRange continue to the next segment.
		if (limit == length && limit == file.length()) return true;
		return super.scan(scanner, segmentStartOffset, limit, end, callback);
	}

	@Override
	protected Entry readEntryAt(long offset, long end, CachedRandomAccessFile fd) throws IOException, CorruptEntryException, SizeLimitException
	{
		fd.seek(offset);
		Entry entry = Entry.read(fd, end);
		// Taking the maximum keeps length from shrinking when earlier entries are read again.
		length = Math.max(length, offset + entry.getSize());
		return entry;
	}
	
	public long getSize() {return length;}

	public GrowingSegment asGrowing() {return this;}
}
