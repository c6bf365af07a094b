/*
 * Reads a file from a fixed start offset onward through a cached window of 65536 bytes. readSlice
 * answers from the cached window and calls fillBuffer to reload it from the requested offset when
 * the slice falls outside. Returned buffers wrap the shared array, so a later reload changes what
 * they show. After close the handle and array are dropped and reads throw. delete expects close to
 * have been called first.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileByteSource implements ByteSource {
  private static final Logger log = LoggerFactory.getLogger(FileByteSource.class);
  private final File file;
  private final int size;
  private final int offset;
  private byte[] buffer;
  private RandomAccessFile raf;
  private int bufferOffset = 0;
  private int bufferLength = 0;

  public FileByteSource(File file, int offset) throws FileNotFoundException {
    assert file.length() <= 2147483647L;

    this.file = file;
    this.offset = offset;
    // size counts only the bytes after the offset: a 5000-byte file with offset 100 gives 4900.
    this.size = (int)this.file.length() - offset;
    assert this.size > 0;
    this.raf = new RandomAccessFile(file, "r");
    this.buffer = new byte[65536];
  }

  public ByteBuffer readSlice(int offset, int len) throws IOException {
    if(len > 65536) {
      assert false;

      throw new IOException("length > buffer size: not supposed to be used like this");
    } else {
      byte[] buffer = this.buffer;
      if(buffer == null) {
        throw new IOException("closed");
      } else {
        // Reload when the slice starts before the cached range or ends past it. For example, with
        // 0 to 65535 cached, a 1024-byte read at 65000 reloads from 65000.
        if(offset < this.bufferOffset || offset + len > this.bufferOffset + this.bufferLength) {
          this.fillBuffer(offset);
        }

        assert offset >= this.bufferOffset;

        assert offset + len <= this.bufferOffset + this.bufferLength;

        return ByteBuffer.wrap(buffer, offset - this.bufferOffset, len);
      }
    }
  }

  private void fillBuffer(int offset) throws IOException {
    int imm = offset;
    RandomAccessFile raf = this.raf;
    byte[] buffer = this.buffer;
    if(raf != null && buffer != null) {
      raf.seek((long)(imm + this.offset));
      this.bufferOffset = offset;
      // Near the end of the file the window shrinks to the remaining bytes, so the read stops at
      // the file's end.
      this.bufferLength = Math.min(65536, this.size - offset);

      assert this.bufferLength > 0;

      raf.read(buffer, 0, this.bufferLength);
    } else {
      throw new IOException("closed");
    }
  }

  public int getSize() {
    return this.size;
  }

  public void close() throws IOException {
    RandomAccessFile raf = this.raf;
    if(raf != null) {
      this.raf = null;
      this.buffer = null;
      raf.close();
    }

  }

  public boolean delete() {
    assert this.raf == null;

    boolean r = !this.file.exists() || this.file.delete();
    if(!r) {
      log.error("BytesFromFile: failed to delete " + this.file.getAbsolutePath());
    }

    return r;
  }
}
