/*
 * Housekeeping for the application's files: reports and removes crash logs, reacts when the data
 * drive runs low, starts a background worker when a data move is pending, and repairs an unset
 * data path after installation. Subclasses decide how storage is expanded, which probe the worker
 * gets and what happens after it starts.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MaintenanceTask {
   private static final Logger log = LoggerFactory
         .getLogger(MaintenanceTask.class);

   public void checkErrorFiles(File dir) {

      if (dir != null) {

         File[] files = dir.listFiles(new CrashLogFilter(this));

         if (files != null) {
            for (File file : files) {
               try {
                  // 50,000 bytes limit
                  if (file.length() < 50000L) {
                     String content = readFileText(file);
                     // The timestamp is taken before the delete below, since a deleted file no
                     // longer reports it.
                     Date date = new Date(file.lastModified());

                     // Reporting requires a successful delete, so each crash log is reported at
                     // most once.
                     if (file.delete()
                           && content.length() < 50000) {
                        String lowerContent = content.toLowerCase(Locale.ENGLISH);

                        // Only logs that mention either of two fixed lowercase markers are sent;
                        // the rest are just deleted.
                        if (lowerContent.contains("lanladex") || lowerContent.contains("cloudboxonlinerestore")) {
                           String heading = file.getName() + " (" + date.toString() + ")";
                           new ErrorReporter2().report(new ErrorModel("JVM Crash", heading + ":\n" + content));
                        }
                     }
                  } else {
                     // Logs of 50,000 bytes or more are deleted without being read.
                     file.delete();
                  }
               } catch (IOException e) {
                  log.error("checkErrorFiles", e);
               }
            }
         }
      }
   }

   private String readFileText(File file) throws IOException {
      return new String(Buffers.readAll(new FileInputStream(file)), "UTF-8");
   }

   public void checkFreeSpace(PathProvider dataPath) {
      long rem;
      // 2^30 bytes, i.e. 1 GiB; below this the subclass is asked to expand storage.
      final long minSpace = 1073741824L;

      try {
         rem = FileUtil.getFreeSpace(dataPath.getBaseDir());

         if (rem < minSpace) {
            expandStorage(dataPath, rem, minSpace);
         }
      } catch (IOException e) {
         log.error("checkFreeSpace", e);
      } catch (NoSuchMethodException e) {
      }
   }

   protected abstract void expandStorage(PathProvider dataPath, long rem,
         long minSpace);

   protected abstract TaskMonitor createSpaceProbe();

   public void startIfNeeded(PathProvider dataPath)
         throws InterruptedException {

      if (dataPath.hasPendingMove()) {
         TaskMonitor probe = createSpaceProbe();
         new CallbackThread(this, dataPath, probe).start();
         afterStart();
      }
   }

   protected abstract void afterStart() throws InterruptedException;

   public void dumpDiagnostics(PrintStream p) {
   }

   public void fixDataPath(StateStore store, IApplicationInfo info) {

      if (info.isInstalled()) {

         AppSettings settings = store.getWriter().getSettings();

         // A path is derived only when neither a base path nor a backup path has been set.
         if (settings.getBasePath() == null
               && settings.getBackupPath() == null) {

            File basePath = info.getBasePath().getParentFile();

            if (basePath != null) {
               String name = basePath.getName();
               basePath = basePath.getParentFile();
               if (basePath != null) {

                  // Example: for the install base path /a/b/c, name is b and /a is searched; if
                  // the filter yields exactly one entry /a/x, the new base path is /a/x/b/c/Data.
                  File[] files = basePath.listFiles(new DirectoryFilter(this, name));

                  // Zero or several matches leave the settings unchanged.
                  if (files != null && files.length == 1) {
                     File dataPath = new File(files[0], name);
                     File oldPath = info.getBasePath();
                     String folderName = oldPath.getName();
                     String s = new File(dataPath, folderName
                           + File.separator + "Data/").getPath();

                     settings.setBasePath(s);
                     store.save();
                  }
               }
            }
         }
      }
   }

}
