/*
 * Keeps a map from KeyPair to DownloadRecord, loaded at construction from the host under
 * RECENT_LIST_KEY. The methods record, remove and clear increment a change counter under the
 * object lock, then notify listeners outside it. save binds a new DownloadListMessage only when
 * that counter is positive, keeping at most the 300 newest records. run saves and reschedules
 * itself every minute through OverdueWatcher until dispose sets host to null.
 */
package app.ui;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class RecentDownloads implements Runnable  {
  private final CopyOnWriteList listeners = new CopyOnWriteList();

  public RecentDownloads(ResourceHandle host) {
    this.host = host;

    DownloadListMessage record = (DownloadListMessage)host.lookup(RECENT_LIST_KEY);
    if (record != null) {
      DownloadRecord[] downloads = record.getRecords();
      for (DownloadRecord download : downloads) {
        DownloadRecord last = (DownloadRecord) this.downloads.put(download.getKey(), download);
        // On a duplicate key the earlier record is put back, so the first occurrence in the saved
        // list wins.
        if (last != null) {
          this.downloads.put(last.getKey(), last);
        }
      }
    }
    OverdueWatcher.INSTANCE.scheduleDelayed(RECENT_WRITE_INTERVAL, this);
  }

  /**
   * Return an array of recent downloads.  This is only a snapshot copy; it does not reflect updates to the recent downloads collection.
   */
  public synchronized DownloadRecord[] getDownloads() {
    return (DownloadRecord[]) downloads.values().toArray(new DownloadRecord[downloads.size()]);
  }

  /**
   * Return the list of listeners that are notified when downloads are added, removed or cleared. This list can be
   * modified using methods on the returned object.
   */
  public CopyOnWriteList getListeners() {
    return listeners;
  }

  public void add(KeyPair key) {
    // Records the key with no file and the current time.
    record(key, null, Clock.now());
  }

  public void record(KeyPair key, File filename, long timestamp) {
    DownloadRecord record;
    synchronized (this) {
      record = (DownloadRecord) downloads.get(key);
      if (record == null) {
        record = new DownloadRecord(key, filename, timestamp);
        downloads.put(key, record);
      } else {
        record.update(filename, timestamp);
      }
      changes++;
    }

    // Listeners are notified after the lock is released, and both a new record and an updated one
    // produce added.
    for (DownloadListener listener : (Iterable<DownloadListener>) listeners) {
      listener.added(record);
    }
  }

  public synchronized void run() {
    if (host != null) {
      save();

      // Rescheduling happens only while host is set, so after dispose the periodic saves stop.
      OverdueWatcher.INSTANCE.scheduleDelayed(RECENT_WRITE_INTERVAL, this);
    }
  }

  private void save() {
    ResourceHandle saveHost = null;
    DownloadListMessage record = null;

    synchronized (this) {
      if ((changes > 0) && (host != null)) {
        saveHost = host;
        DownloadRecord[] data = (DownloadRecord[]) downloads.values().toArray(new DownloadRecord[downloads.size()]);
        // Above 300 records, sorts newest first and keeps the first 300; e.g. 350 records drops
        // the 50 oldest.
        if (data.length > 300) {
          Arrays.sort(data, new DownloadTimeComparator(this));
          DownloadRecord[] savedOnly = new DownloadRecord[300];
          System.arraycopy(data, 0, savedOnly, 0, 300);
          data = savedOnly;
        }
        record = new DownloadListMessage(data);
        // The counter is reset inside the lock, so changes made after this snapshot trigger the
        // next save.
        changes = 0;
      }
    }
    if (saveHost != null && record != null) {
      // Binding happens outside the lock, using the host and message captured inside it.
      saveHost.bind(RECENT_LIST_KEY, record, true);
    }
  }

  public void clear() {
    synchronized (this) {
      // Replaces the map rather than emptying it, so arrays already returned by getDownloads are
      // unaffected.
      this.downloads = new HashMap<>();
      changes++;
    }
    for (DownloadListener listener : (Iterable<DownloadListener>) listeners) {
      listener.cleared();
    }
    // clear and remove save at once instead of waiting for the next scheduled run.
    save();
  }

  public synchronized void dispose() {
    save();
    // With host null, later save calls find nothing to bind and run stops rescheduling.
    host = null;
  }

  public void remove(KeyPair key) {
    DownloadRecord record;

    synchronized (this) {
      record = (DownloadRecord) this.downloads.remove(key);
      if (record != null) {
        changes++;
      }
    }

    if (record != null) {
      for (DownloadListener listener : (Iterable<DownloadListener>) listeners) {
        listener.removed(record);
      }
    }
    save();
  }


  /**
   * The amount of time (in milliseconds) between recent download writes
   */
  private static final int RECENT_WRITE_INTERVAL = 1000 * 60;

  /**
   * The bind key for recent items
   */
  private static final String RECENT_LIST_KEY = "RecentDownloads2";

  private ResourceHandle host;
  private int changes = 0;

  private HashMap downloads = new HashMap();
}
