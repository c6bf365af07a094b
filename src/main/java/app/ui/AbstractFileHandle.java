package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The RandomAccessFile opens lazily and is released by close; public methods synchronize on this
 * handle.
 */
public abstract class AbstractFileHandle implements FileHandle2 {

  private static final Logger log = LoggerFactory.getLogger(AbstractFileHandle.class);
  /** To synchronize the access to the file system. */
  protected final CachingFileSystem lock;
  /** The file to be accessed. */
  protected final File file;
  /** Random access to the file. */
  private RandomAccessFile raf;

  public AbstractFileHandle(CachingFileSystem fs, File file) {
    lock = fs;
    this.file = file;
  }

  /**
   * Reports the open file's length if open, otherwise the length on disk.
   */
  public synchronized long getLength() throws IOException {
    return raf != null ? raf.length() : file.length();
  }

  /**
   * After close, the next read opens a new RandomAccessFile through createRaf.
   */
  public synchronized void close() {
    log.debug("closing file {}", file);
    if (raf != null) {
      try {
        raf.close();
      } catch (IOException e) {
        log.error("error closing raf", e);
      }
      raf = null;
    }
  }

  public synchronized int read(ByteBuffer buf, long offset, int flags) throws IOException {
    openFile();
    if (log.isDebugEnabled()) {
      StringBuilder sb = new StringBuilder("reading ").append(buf.remaining()).append(" bytes at ").append(offset);
      sb.append(" to ").append(offset + buf.remaining());
      log.debug(sb.toString());
    }
    // Positional channel read; it does not move the file pointer and returns -1 at end of file.
    return raf.getChannel().read(buf, offset);
  }

  /**
   * Forces written data to the device; does nothing if the file was never opened.
   */
  public synchronized void flush() throws IOException {
    if (raf != null) {
      raf.getFD().sync();
    }
  }

  /**
   * Not synchronized itself, so call it while holding this handle's lock, as read does.
   */
  protected final RandomAccessFile openFile() throws FileNotFoundException {
    if (raf == null) {
      raf = createRaf();
    }
    return raf;
  }
  
  /**
   * Opens the file.<br/>
   * <br/>
   * This method is called lazily, just before the first access to the file.
   * 
   * @return the RAF to the file. 
   */
  protected abstract RandomAccessFile createRaf() throws FileNotFoundException;

  public long getLastModified() {
    return file.lastModified();
  }
}
