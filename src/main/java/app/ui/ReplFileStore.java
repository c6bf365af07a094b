/*
 * Persistent int-to-object map kept as an append-only file of KeyValueRecord entries. Writes
 * append a record, and reads scan the whole file and keep the last match. Compaction writes one
 * record per key into a .repl file, which then replaces the main file. Every public method is
 * synchronized on the store, so within one instance appends, scans and compaction never
 * interleave.
 */
package app.ui;

import gnu.trove.TIntObjectHashMap;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReplFileStore {
   private static final Logger log = LoggerFactory
         .getLogger(ReplFileStore.class);

   private File file;

   public ReplFileStore(File file) {
      // A .repl file found beside the main file is moved over it before use; otherwise the file is
      // used as it is.
      File tmpFile = new File(file.getAbsoluteFile() + ".repl");
      tmpFile = replaceFile(file, tmpFile);
      this.file = tmpFile;
   }

   public synchronized void put(int key, Object value) {
      try {
         // Append mode adds the record after all earlier ones; older records for the same key stay
         // until compaction.
         FileOutputStream fos = new FileOutputStream(file, true);
         try {
            new KeyValueRecord(key, value).writeTo(fos);
            fos.flush();
         } finally {
            fos.close();
         }
      } catch (IOException e) {
         throw new StoreException2(new CacheMissException(e, file));
      }
   }

   public synchronized Object get(int key) {
      try {
         Object result = null;
         int count = 0;

         try {
            FileInputStream fis = new FileInputStream(file);
            try {
               // the last record written for a key wins
               for (;;) {
                  KeyValueRecord e = new KeyValueRecord(fis);

                  if (e.getKey() == key) {
                     count++;
                     result = e.getValue();
                  }
               }
            } catch (EOFException ex) {
            } finally {
               fis.close();
            }
         } catch (CorruptDataException e) {

            // A corrupt record ends the scan; the result found so far is kept, and the readable
            // records are compacted.
            log.error("file corrupt", e);
            cleanup();
         }

         // Compacts when the key matched more than 5 times and the file is larger than 3000 bytes.
         if (count > 5 && file.length() > 3000L)
            cleanup();

         return result;
      } catch (FileNotFoundException e) {
         // A missing file means nothing was stored yet, so the result is null; an existing file
         // that cannot be opened is an error.
         if (file.exists())
            throw new StoreException2(new CacheMissException(e, file));

         return null;
      } catch (IOException e) {
         throw new StoreException2(new CacheMissException(e, file));
      }
   }

   public synchronized void cleanup() {
      try {
         TIntObjectHashMap map = new TIntObjectHashMap();

         FileInputStream fis = new FileInputStream(file);
         try {
            KeyValueRecord e;
            for (;;) {
               e = new KeyValueRecord(fis);
               // Later records overwrite earlier ones for the same key, leaving each key's newest
               // value.
               map.put(e.getKey(), e);
            }
         } catch (EOFException ex) {
         } catch (CorruptDataException e) {
         } finally {
            fis.close();
         }

         rewrite(map);
      } catch (IOException e) {
         throw new StoreException2(new CacheMissException(e, file));
      }
   }

   private void rewrite(TIntObjectHashMap map) throws IOException {
      File tmpFile = new File(file.getAbsoluteFile() + ".repl");

      FileOutputStream fos = new FileOutputStream(tmpFile);
      try {
         for (Object e : map.getValues()) {
            ((KeyValueRecord) e).writeTo(fos);
         }
      } finally {
         fos.close();
      }

      file = replaceFile(file, tmpFile);
   }

   private File replaceFile(File oldFile, File tmpFile) {
      if (tmpFile.exists()) {
         // The old file is deleted before the move; a failed delete throws and leaves the .repl
         // file for the next constructor to move.
         boolean success = oldFile.delete();

         if (success) {
            try {
               FileUtil.moveWithTimeout(tmpFile, oldFile, 5000);

               return oldFile;
            } catch (InterruptedException e) {
               RuntimeException ex = new RuntimeException("Rename failed", e);
               throw ex;
            }
         } else {
            throw new StoreException2("Could not delete "
                  + oldFile.getAbsolutePath());
         }
      } else {
         return oldFile;
      }
   }
}
