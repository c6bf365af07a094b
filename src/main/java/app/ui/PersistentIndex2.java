/*
 * Maps page numbers to long offsets in a PersistentTIntLongHashMap stored as pindex in the blob
 * directory, keeping the IndexHeader as bytes inside that map. An unreadable stored header makes
 * the map get deleted and recreated empty. A header size of 0 makes the entries of a legacy
 * FileIndex2 in the same directory get copied in, after which that legacy file is deleted.
 */
package app.ui;

import gnu.trove.PersistentTIntLongHashMap;

import java.io.File;
import java.io.IOException;

public class PersistentIndex2 implements PageIndex {
  private PersistentTIntLongHashMap  pageTable;
  private IndexHeader         header;
  private File                file;

  public PersistentIndex2(File blobDir, int expectedSize) throws FileStorageException {
    try {
      file = new File(blobDir, "pindex");
      pageTable = new PersistentTIntLongHashMap(file, expectedSize);
      try {
        header = new IndexHeader(pageTable.getHeader());
      } catch (IOException e) {
        clear();
      }
    } catch (IOException e) {
      throw new FileStorageException(e, file);
    }

    // A fresh or cleared header has size 0, which is what triggers migration.
    if (header.size == 0) {
      migrateFrom(blobDir);
    }
  }

  public void clear() {
    header = new IndexHeader();
    try {
      pageTable.deleteFile();
      pageTable = new PersistentTIntLongHashMap(file, 10_000);
    } catch (IOException e) {
      throw new RuntimeException(file.getAbsolutePath(), e);
    }
  }

  private void migrateFrom(File blobDir) {
    try {
      FileIndex2 pi = new FileIndex2(blobDir);
      // With no legacy entries, the copy and header takeover are skipped, but deleteFile still
      // runs; it does nothing when the index file is absent.
      if (pi.getSize() > 0) {
        FileStorageException[] errors = new FileStorageException[1];

        pi.forEachEntry(new MigrateProcedure2(this, pi, errors));
        if (errors[0] != null) {
          // MigrateProcedure2 sets errors[0] when a copy fails, which also stops the iteration
          // early.
          throw errors[0];
        }

        header = pi.getHeader();
      }
      pi.deleteFile();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public IndexHeader getHeader() {
    return header;
  }

  public long getPageOffset(int pageNo) throws FileStorageException {
    try {
      if (!pageTable.contains(pageNo)) {
        // -1 marks an absent page. setPageOffset asserts that offsets are non-negative, so no
        // stored value can look like this marker.
        return -1;
      }

      return pageTable.get(pageNo);
    } catch (IOException e) {
      throw new FileStorageException(e, file);
    }
  }

  public void setPageOffset(int pageNo, long pageOffset)
      throws FileStorageException {
    try {
      assert pageOffset >= 0;
      pageTable.put(pageNo, pageOffset);
    } catch (IOException e) {
      throw new FileStorageException(e, file);
    }
  }

  public void save(long size, boolean needSync) throws FileStorageException {
    try {
      header.size = size;
      pageTable.save(header.toBytes(), needSync);
    } catch (IOException e) {
      throw new FileStorageException(e, file);
    }
  }

  public void deleteFile() throws FileStorageException {
    try {
      pageTable.deleteFile();
    } catch (IOException e) {
      throw new FileStorageException(e, file);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
