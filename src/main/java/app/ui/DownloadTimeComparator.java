/*
 * Orders DownloadRecords newest first by comparing their timestamps.
 */
package app.ui;

import java.util.Comparator;

class DownloadTimeComparator implements Comparator  {
 final RecentDownloads owner;

   DownloadTimeComparator(RecentDownloads owner) {
     this.owner = owner;
   }

   public int compareDates(DownloadRecord a, DownloadRecord b) {
     // Subtracting a from b gives descending order; e.g. a=5, b=9 gives diff 4, so the result 1
     // places a after b.
     long diff = b.getTimestamp() - a.getTimestamp();
     return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
   }

   public int compare(Object a, Object b) {
       return compareDates((DownloadRecord) a, (DownloadRecord)b);
   }
 }
