/*
 * Takes an exclusive file lock on a prefix-named .lock file inside a directory, creating the
 * directory when needed. The constructor polls tryLock every 100 ms for up to five seconds and
 * fails if the lock is still unavailable. release frees the lock, closes the file and deletes it.
 * On a file system that reports an unsupported operation, a warning is printed and the object is
 * built without a lock, so release then does nothing.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class LockFile {
  private File file;
  private RandomAccessFile randomFile;
  private FileLock lock;

  public LockFile(File dir) throws FileStorageException {
    this(dir, "");
  }
  
  public LockFile(File dir, String prefix) throws FileStorageException {
    try {
      ensureDirectory(dir);
      
      this.file = new File(dir, prefix + ".lock");
      this.randomFile = new RandomAccessFile(this.file, "rw");
      
      try {
        this.lock = this.randomFile.getChannel().tryLock();
        // This allows roughly 50 retries of 100 ms each; tryLock returns null while another
        // process holds the lock.
        long deadline = System.currentTimeMillis() + 5000;
        while (this.lock == null && System.currentTimeMillis() < deadline) {
          Thread.sleep(100);
          this.lock = this.randomFile.getChannel().tryLock();
        }
        if (this.lock == null) {
          throw new FileStorageException("Could not acquire lock for " + this.file, this.file);
        }
      }
      finally {
        // Closes the file whenever no lock was obtained, including when an exception is thrown, so
        // a failed attempt leaves no handle open.
        if (this.lock == null) {
          this.randomFile.close();
        }
      }
    } catch (OverlappingFileLockException err) {
      throw new FileStorageException(err, file);
    } catch (IOException e) {
      if (e.getMessage() != null && e.getMessage().toLowerCase().contains("operation not supported")) {
        System.out.println("Warning, could not acquire lock: " + e.getMessage());
      }
      else {
        throw new FileStorageException(e, file);
      }
    } catch (InterruptedException e) {
      throw sneakyThrow(e);
    }
  }

  private void ensureDirectory(File dir) throws FileStorageException {
    if (!dir.exists()) {
      dir.mkdirs();
      if (!dir.exists()) {
        throw new FileStorageException("Could not create dir "+dir, dir);
      }
    }
  }

  public void release() throws FileStorageException {
    try {
      if (this.lock != null) {
        this.lock.release();
        this.randomFile.close();
        this.file.delete();
        this.lock = null;
      }
    } catch (IOException e) {
      throw new FileStorageException(e, file);
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
