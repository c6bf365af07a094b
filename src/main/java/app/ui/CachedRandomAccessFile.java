/*
 * Wraps a RandomAccessFile whose handle the shared pool may close at any time, and reopens it on
 * next use. Every public operation calls ensureOpen first, which reopens the file in read-write
 * mode, restores the saved file pointer and registers with the pool; close saves the pointer,
 * closes the handle and unregisters.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CachedRandomAccessFile {
  private final File file;
  private final FileHandleCache pool;
  private RandomAccessFile raf;
  /**
   * File pointer saved by close so that a reopened handle resumes where the last one stopped; zero
   * before the first close.
   */
  private long position;

  public CachedRandomAccessFile(File file, FileHandleCache pool) throws IOException {
    this.file = file;
    this.pool = pool;
    ensureOpen();
  }

  public void setLength(long newLen) throws IOException {
    ensureOpen();
    this.raf.setLength(newLen);
  }

  private void ensureOpen() throws IOException {
    if (raf == null) {
      raf = new BufferedRandomAccessFile(file, "rw");
      // A new handle starts at offset zero, so a seek is only needed when a nonzero position was
      // saved.
      if (position != 0) {
        raf.seek(position);
      }
      pool.register(this);
    }
  }

  public void close() throws IOException {
    if (raf != null) {
      try {
        position = raf.getFilePointer();
        raf.close();
      }
      finally {
        pool.unregister(this);
        raf = null;
      }
    }
  }

  public long length() throws IOException {
    ensureOpen();
    return raf.length();
  }

  public void seek(long offset) throws IOException {
    ensureOpen();
    raf.seek(offset);
  }

  public long getFilePointer() throws IOException {
    ensureOpen();
    return raf.getFilePointer();
  }

  public void readFully(byte[] data) throws IOException {
    ensureOpen();
    raf.readFully(data);
  }
  
  public short readShort() throws IOException {
    ensureOpen();
    return raf.readShort();
  }
  
  public long readLong() throws IOException {
    ensureOpen();
    return raf.readLong();
  }

  public byte readByte() throws IOException {
    ensureOpen();
    return raf.readByte();
  }

  public int readInt() throws IOException {
    ensureOpen();
    return raf.readInt();
  }

  public void writeByte(byte b) throws IOException {
    ensureOpen();
    raf.writeByte(b);
  }

  public void writeShort(short s) throws IOException {
    ensureOpen();
    raf.writeShort(s);
  }

  public void writeInt(int v) throws IOException {
    ensureOpen();
    raf.writeInt(v);
  }

  public void writeLong(long v) throws IOException {
    ensureOpen();
    raf.writeLong(v);
  }

  public void write(byte[] b) throws IOException {
    ensureOpen();
    raf.write(b);
  }
}
