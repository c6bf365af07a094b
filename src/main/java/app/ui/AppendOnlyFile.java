package app.ui;

import java.io.File;
import java.io.IOException;

public class AppendOnlyFile extends JournalFile {
  /**
   * Pointer to next write offset.
   */
  private long endOffset;
  private boolean closed;
  
  public AppendOnlyFile(File file, int maxSize, FileHandleCache handles) throws FileStorageException {
    super(file, maxSize, handles);
    endOffset = 0;
    closed = false;
  }
  
  /**
   * Resumes writing at endOffset, which must not exceed the file's current length.
   */
  public AppendOnlyFile(File file, int beyond, FileHandleCache handles, long endOffset) throws FileStorageException, OffsetOutOfRangeException {
    super(file, beyond, handles);
    this.closed = false;
    if (endOffset > this.file.length()) {
      throw new OffsetOutOfRangeException(endOffset+", "+this.file.length()+", "+this.file);
    }
    this.endOffset = endOffset;
  }

  /**
   * Appends a block at the end of the file.
   * @param block the block to append
   * @param offset the limit; nothing is appended once the end offset reaches it
   * @return the offset at which the block was written
   * @throws FileStorageException on I/O errors
   * @throws ExhaustedException if the limit is reached or the file is closed
   */
  public long append(Entry block, long offset) throws FileStorageException, ExhaustedException {
    try {
      CachedRandomAccessFile raf = getReader();
      // The limit is checked against the start offset only, so a block may end past it. Example:
      // limit 100, end 90, block size 20: it is written at 90, the end becomes 110, and the next
      // call throws.
      if (this.endOffset >= offset || closed) {
        throw new ExhaustedException();
      }
      else {
        long position = this.endOffset;
        raf.seek(position);
        block.writeTo(raf);
        this.endOffset = position + block.getSize();
        // Checks that writeTo() wrote exactly getSize() bytes, which keeps the next append
        // contiguous.
        assert this.endOffset == raf.getFilePointer() : this.endOffset + ", " + raf.length() + ", " + block;
        return position;
      }
    }
    catch (IOException e) {
      throw new FileStorageException(e, file);
    }
  }

  @Override
  public boolean scan(JournalListener listener, long startOffset, long requestedEnd, long chunkSize,
      EntryHandler fowarder) throws MissingFileException, FileStorageException {
    // The requested end equals both the write end and the file length, so there is nothing left to
    // read.
    if (requestedEnd == endOffset && requestedEnd == file.length()) {
      // already at the write end of the file
      return true;
    }
    return super.scan(listener, startOffset, requestedEnd, chunkSize, fowarder);
  }

  @Override
  protected Entry readEntryAt(long readFrom, long readSize, CachedRandomAccessFile raf)
      throws IOException, CorruptEntryException, SizeLimitException {
    raf.seek(readFrom);
    Entry block = Entry.read(raf, readSize);
    // Reading can only move the write end forward, so scanning a file opened at end 0 places
    // appends after the existing entries.
    endOffset = Math.max(endOffset, readFrom+block.getSize());
    return block;
  }

  @Override
  public long getSize() {
    // The logical end, which can be less than getFileLength().
    return endOffset;
  }

  public long getFileLength() {
    return file.length();
  }
  
  @Override
  public AppendOnlyFile openForWrite() {
    return this;
  }
}
