/*
 * Keeps a map from page numbers to long offsets in a file named index inside the blob directory;
 * the constructor loads it and save rewrites it whole. The file holds a version byte of 1, then
 * the IndexHeader's own bytes, then the CompactIntMap's bytes, and load reads them back in that
 * same order. Any IOException while loading, including a missing file or a wrong version, leaves
 * an empty map and a fresh header instead.
 */
package app.ui;

import gnu.trove.TIntProcedure;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Index struct:
 *
 * [0] - format version (1 byte)
 * then the header, then the entry map
 *
 */
public class FileIndex2 implements PageIndex {

  private CompactIntMap      pageTable;
  private File               file;
  private IndexHeader        header;

  public FileIndex2(File blobDir) {
    file = new File(blobDir, "index");
    try {
      DataInputStream in = new DataInputStream(new BufferedInputStream(
          new FileInputStream(file), 100_000));
      try {
        load(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      clear();
    }
  }

  public void clear() {
    pageTable = new CompactIntMap(32);
    header = new IndexHeader();
  }

  private void load(DataInputStream in) throws IOException {
    byte v = in.readByte();
    if (v == 1) {
      header = new IndexHeader(in);
      pageTable = new CompactIntMap(in);
    } else {
      throw new IOException("Invalid version: " + v);
    }
  }

  public IndexHeader getHeader() {
    return header;
  }

  public long getPageOffset(int pageNo) {
    return pageTable.get(pageNo);
  }

  public void setPageOffset(int pageNo, long pageOffset) {
    pageTable.put(pageNo, pageOffset);
  }

  public void save(long size, boolean needSync) throws FileStorageException {
    try {
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
          new FileOutputStream(file)));
      try {
        out.writeByte(1);

        // size is stored into the shared header object before it is written, so getHeader shows
        // the saved size afterwards.
        header.size = size;
        header.write(out);

        pageTable.write(out);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new FileStorageException(e, file);
    }
  }

  public void deleteFile() {
    try {
      // Nothing happens when the file is already absent; the message for a failed delete includes
      // whether the file still exists.
      if (file.exists() && !file.delete()) {
        throw new FileStorageException("Could not delete " + file + ", "
            + file.exists(), file);
      }
    } catch (Throwable t) {
      // rethrow lets the caught Throwable propagate unchanged even though deleteFile declares no
      // checked exception.
      throw rethrow(t);
    }
  }

  public void forEachEntry(TIntProcedure procedure) {
    pageTable.forEachKey(procedure);
  }

  public int getSize() {
    return pageTable.getSize();
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
