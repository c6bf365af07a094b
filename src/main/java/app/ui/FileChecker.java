/*
 * Walks a folder tree on a daemon worker thread that the constructor starts, counting folders,
 * files and errors, summing bytes, and requesting a stream for files that are not fully cached.
 * When the checked node is the current root, a second phase pages through stored content
 * descriptors: it drops those whose key was met during the walk, and relinks or reports the rest.
 * The worker writes progress, counters, status and the message buffer, and the UI reads them
 * through the getters. The footer treats progress 100 as finished, and run's finally block sets
 * that value whether the check completes or aborts.
 */
package app.ui;

import gnu.trove.TObjectLongHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * @description: Automatically checks files for available contents and completeness
 */
public class FileChecker extends DialogFacade implements Runnable {

  /**
   * Root of the walk; its owner key also selects which account statistics are refreshed at the
   * end.
   */
  final private Folder2 checkedNode;

  /**
   * Set by appendMessage and cleared by getText, so the UI only gets text back after something new
   * was appended.
   */
  private boolean textPending;

  private String statusText = "";

  /**
   * Starts at -1 because checkFolder increments it for the checked node too, so the final count
   * covers only the folders below it.
   */
  private int folderCount;

  /**
   * Key handed to getStreamFor when a file is not fully cached.
   */
  private final ElementKey uploadContext = ItemManager.getRootStore().getOwnerKey();

  private int checkedItems;

  private int errorCount;

  private int fileCount;

  /**
   * Checked and file counters with the linked prefix are only incremented for files whose
   * isTrashed returns true.
   */
  private int linkedCheckedItems;

  private int linkedFileCount;

  /**
   * The main counters track only entries of type 19, as tagged in checkFolder.
   */
  private int mainCheckedItems;

  private int mainErrorCount;

  private int mainFileCount;

  private String textBuffer;

  private long totalCheckedBytes;

  /**
   * Maps each file's getPixels key to its size, so files sharing a key are summed once;
   * verifyStorageUsage matches descriptor keys against it.
   */
  private final TObjectLongHashMap uniqueFileSizes = new TObjectLongHashMap();

  /**
   * Running percentage from 0 to 100; FileCheckCompletion reads it directly to decide whether the
   * dialog may close.
   */
  double progress;

  /**
   * Only assigned in verifyStorageUsage; descriptors it still holds afterwards are what
   * offerOrphanCleanup offers to show.
   */
  private FilePaginator usageIterator;

  private final Thread worker;

  /**
   * Creates a FileChecker for the given node.
   */
  public FileChecker(Folder2 checkedNode) {
    super(null);
    this.checkedNode = checkedNode;
    this.textPending = false;
    this.folderCount = -1;

    // The check starts as soon as the facade is constructed; nothing else has to call run.
    worker = new Thread(this, "File Checker");
    worker.setDaemon(true);
    worker.start();
  }

  @Override
  public FacadeHeader createHeader() {
    return new FacadeHeader(Messages2.getString("FileCheck.Header", checkedNode.getNameText()), Messages2.getString("FileCheck.Desc"));
  }

  @Override
  public FooterPane createFooter() {
    return new FileCheckCompletion(this);
  }

  @Override
  public String getTitle() {
    return Messages2.getString("FileCheck.Title");
  }

  public void run() {
    try {
      boolean completeAccount = isCompleteAccount();
      // For a complete account the walk gets 50 of the 100 percent and storage verification the
      // other 50; otherwise the walk gets all 100.
      checkFolder(checkedNode, completeAccount ? 50 : 100, checkedNode instanceof GroupItemsFolder);

      appendMessage("Totally checked data: " + Formatter.formatSize(totalCheckedBytes));
      appendMessage("Totally checked unique data: " + Formatter.formatSize(sumUniqueSizes()));

      requestRefresh();

      if (completeAccount) {
        verifyStorageUsage(50);
      }

      statusText = Messages2.getString("FileCheck.Complete");
    }
    catch (ItemException e1) {
      appendMessage("Check aborted due to: " + e1);
    }
    catch (InterruptedException e2) {
      appendMessage("Aborted...");
      Thread.currentThread().interrupt();
    }
    finally {
      // Reached on success, ItemException and interruption alike, so the footer always becomes
      // closeable.
      progress = 100.0;
      Services2.getConfig().getAccountStats().refresh(checkedNode.getOwnerKey());
    }
  }

  private boolean isCompleteAccount() throws InterruptedException {
    boolean complete;
    try {
      // Only the current root counts as a complete account; a ItemException counts as not
      // complete.
      complete = checkedNode.equals(ItemManager.getCurrentRoot());
    }
    catch (ItemException e) {
      complete = false;
    }
    return complete;
  }

  /**
   * Starting at baseProgress, pages through every stored descriptor. Matched keys are counted as
   * referenced. Unmatched ones are relinked or reported as lost per entry, and a running summary
   * is written after each batch.
   */
  private void verifyStorageUsage(final int baseProgress) throws InterruptedException {
    try {
      Undeclared.mayThrow(ItemException.class);
      statusText = "Verifying storage usage...";

      appendMessage("Verifying storage usage as check was requested on complete user account...");
      requestRefresh();
      usageIterator = new FilePaginator(ItemManager.getRootStore(), Services2.getHost(),
          300001L, 100);

      int restored = 0;
      int cleaned = 0;
      long count = 0;
      long referenced = 0;
      long sizeSum = 0;

      List lostFiles = new ArrayList();
      final HashMap fallbackPaths = new HashMap();

      while (usageIterator.hasMore()) {
        ContentDescriptor2[] files = usageIterator.loadNextBatch();
        ContentDescriptor2[] batch = files;
        int batchSize = batch.length;
        for (int index = 0; index < batchSize; index++) {
          ContentDescriptor2 desc = batch[index];
          count++;

          // A key seen during the walk is in use; removing it from the paginator keeps it out of
          // the orphan list.
          if (uniqueFileSizes.containsKey(desc.getHeader().getKey())) {
            usageIterator.removeItem(desc);
            referenced++;
            // For example, base 50, 200 unique sizes and 100 referenced give 100 * 50 / 200 + 50 = 75.
            // An update fires only when the integer percent changes.
            int curProgress = (int) (referenced * (100 - baseProgress) / uniqueFileSizes.size() + baseProgress);
            if (curProgress != (int) progress) {
              progress = curProgress;
              requestRefresh();
            }
          } else {
            // Each entry is resolved; a file whose key equals the descriptor's is relinked
            // (restored), a differing key reports the blob as lost (cleaned).
            KeyPair[] backups = desc.getEntries();
            KeyPair[] entryArray = backups;
            int entryCount = entryArray.length;
            for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
              KeyPair backup = entryArray[entryIndex];
              try {
                ManagedFile file = (ManagedFile) ItemManager.getInstance().getItemRef(backup);
                file.awaitLoaded(0);
                if (file.getPixels().equals(desc.getHeader().getKey())) {
                  if (file.isMirrored()) {
                    // Caught below as ErrorEvent, which ends the whole verification rather than
                    // just this entry.
                    throw new ErrorEvent("Inconsistency in check, aborting...");
                  }
                  restored++;
                  LinkScheduler.scheduleLink(file.getOwnerKey(), new Link2(file.getElement()));
                } else {
                  cleaned++;
                  Services2.getManager().onBlobLost(desc, backup);
                }
                usageIterator.removeItem(desc);
              }
              catch (ItemException e1) {
                // A deleted item counts as cleaned; any other failure leaves the descriptor in the
                // paginator and records it as lost, grouped by outer key in fallbackPaths.
                if (e1.isDeleted()) {
                  cleaned++;
                  Services2.getManager().onBlobLost(desc, backup);
                  usageIterator.removeItem(desc);
                } else {
                  ArrayList arrayList = (ArrayList) fallbackPaths.get(backup.getOuterKey());
                  if (arrayList == null) {
                    arrayList = new ArrayList();
                    fallbackPaths.put(backup.getOuterKey(), arrayList);
                  }
                  arrayList.add(desc);
                  lostFiles.add(desc);
                  sizeSum += desc.getHeader().getSize();
                }
              }
            }
          }
        }

        // Interim summary after each page; the same figures are repeated without "so far" once
        // paging ends.
        appendMessage("Checked " + count + " unique files, restored " + restored + " group postings, cleaned "
            + cleaned + " orphan file contents, and found " + lostFiles.size() + " lost group postings of total size "
            + Formatter.formatSize(sizeSum) + " in " + fallbackPaths.size() + " places so far...");
        requestRefresh();
      }

      appendMessage("Checked " + count + " unique files, restored " + restored + " group postings, cleaned " + cleaned
          + " orphan file contents, and found " + lostFiles.size() + " lost group postings of total size "
          + Formatter.formatSize(sizeSum) + " in " + fallbackPaths.size() + " places");
    } catch (ErrorEvent e2) {
      appendMessage("Could not complete usage check due to " + e2);
    }
    catch (ItemException e1) {
      appendMessage("Could not complete usage check due to " + e1);
    }
    catch (IOException e2) {
      appendMessage("Could not complete usage check due to " + e2);
    }
    finally {
      requestRefresh();
    }
  }

  /**
   * Adds each stored size once per distinct key, giving the deduplicated total reported after the
   * walk.
   */
  private long sumUniqueSizes() {
    long totalUnique = 0;
    long[] sizes = uniqueFileSizes.getValues();
    int sizeCount = sizes.length;
    for (int index = 0; index < sizeCount; index++) {
      totalUnique += sizes[index];
    }
    return totalUnique;
  }

  @Override
  public void disposeIcons() {
    // Interrupting the worker makes a waiting call throw InterruptedException, so run appends
    // "Aborted..." and still sets progress to 100.
    worker.interrupt();

    super.disposeIcons();
  }

  /**
   * Recursively walks a folder and splits folderProgress evenly over its entries. For example, 100
   * over 4 entries gives 25 each: a file adds its 25 at once, a subfolder splits its 25 among its
   * own entries.
   */
  private void checkFolder(Folder2 node, double folderProgress, boolean linked)
      throws ItemException, InterruptedException {
    folderCount++;
    statusText = Messages2.getString("FileCheck.CheckFolder", node.getDefaultPath());

    List members = node.listEntries(true, linked);
    // With no entries this divides by zero into an infinite or NaN double, but the loop then never
    // runs, so progress is not touched.
    double itemProgress = folderProgress / members.size();

    ItemEnumerator enumerator = new ItemEnumerator(members);
    while (enumerator.hasMoreElements()) {
      Item entry = enumerator.nextItem();
      // entries of type 19 are tallied in the separate main counters
      boolean entryIsSystemItem = entry.getId().getType() == 19;

      AbstractItemNode nodeRef = entry.resolveNode();
      try {
        nodeRef.awaitLoaded(0);

        if (nodeRef instanceof ManagedFile) {
          progress += itemProgress;
          checkFile((ManagedFile) nodeRef, entryIsSystemItem);
        }
        else if (nodeRef instanceof GroupItemsFolder) {
          // Group items folders are always walked in linked mode; other folders inherit the
          // caller's mode, and recycle bins are skipped.
          checkFolder((GroupItemsFolder) nodeRef, itemProgress, true);
        }
        else if ((nodeRef instanceof RemoteFolder) && !(nodeRef instanceof RecycleBin2)) {
          checkFolder((RemoteFolder) nodeRef, itemProgress, linked);
        }
      }
      catch (ItemException e) {
        errorCount++;
        if (entryIsSystemItem) {
          mainErrorCount++;
        }

        appendMessage(Messages2.getString("FileCheck.CouldNot", nodeRef.getNameText(), node.getNameText(),
            e.getMessage()));
      }

      // Refreshes once per entry, including entries that failed.
      scheduleDelayedRefresh();
    }
  }

  /**
   * Files already fully cached count as complete files. Others count as checked and get a stream
   * request. A TransferFailedException moves the file from checked back to the file count, while
   * unavailable files stay checked with a message.
   */
  private void checkFile(ManagedFile file, boolean isSystemFile) throws ItemException, InterruptedException {
    try {
      totalCheckedBytes += file.getSize();
      // Failure to read size or key only skips the byte tally; the cached-state check below still
      // runs.
      uniqueFileSizes.put(file.getPixels(), file.getSize());
    }
    catch (ItemException e) {
      // ignore check
    }
    if (file.isFullyCached()) {
      countFile(file, isSystemFile);
    } else {
      adjustCounts(file, isSystemFile, +1);

      try {
        file.getStreamFor(uploadContext);
        appendMessage(Messages2.getString("FileCheck.UploadStarted", file.getDefaultPath()));
      }
      catch (IOException | FileUnavailableException | FileNotHereException e) {
        appendMessage(Messages2.getString("FileCheck.FileNotAvailable", file.getDefaultPath()));
      }
      catch (TransferFailedException e2) {
        adjustCounts(file, isSystemFile, -1);
        countFile(file, isSystemFile);
      }
    }
  }

  /**
   * Called with +1 to count a checked file and with -1 to undo that when the file is counted as
   * complete instead.
   */
  private void adjustCounts(ManagedFile file, boolean isSystemFile, int val) throws ItemException {
    checkedItems += val;
    if (isSystemFile) {
      mainCheckedItems += val;
    }

    if (file.isTrashed()) {
      linkedCheckedItems += val;
    }
  }

  private void countFile(ManagedFile file, boolean isSystemFile) throws ItemException {
    fileCount++;
    if (isSystemFile) {
      mainFileCount++;
    }

    if (file.isTrashed()) {
      linkedFileCount++;
    }
  }

  public String getFileCountText() {
    String res = Messages2.getString("FileCheck.Filecount", Integer.valueOf(fileCount), Integer.valueOf(folderCount));
    // The breakdown is appended only when one of its two parts is nonzero.
    if ((mainFileCount != 0) || (linkedFileCount != 0)) {
      res += "\t" + Messages2.getString("FileCheck.Includes2", Integer.valueOf(mainFileCount), Integer.valueOf(linkedFileCount));
    }

    return res;
  }

  public String getErrorText() {
    String res = Integer.toString(errorCount);
    if (mainErrorCount != 0) {
      // The second placeholder is always 0, as only main errors are tallied separately.
      res += "\t" + Messages2.getString("FileCheck.Includes2", Integer.valueOf(mainErrorCount), Integer.valueOf(0));
    }

    return res;
  }

  public String getCheckedText() {
    String res = Integer.toString(checkedItems);
    if ((mainCheckedItems != 0) || (linkedCheckedItems != 0)) {
      res += "\t"
          + Messages2.getString("FileCheck.Includes2", Integer.valueOf(mainCheckedItems),
              Integer.valueOf(linkedCheckedItems));
    }

    return res;
  }

  public String getStatusText() {
    return statusText;
  }

  public int getProgress() {
    return (int) progress;
  }

  /**
   * @return the collected messages if new ones arrived since the last call, otherwise null
   */
  public String getText() {
    // textBuffer is never reset, so each non-null result holds every message since the check
    // started.
    if (textPending) {
      textPending = false;
      return textBuffer;
    }
    return null;
  }

  private void appendMessage(String msg) {
    if (textBuffer == null) {
      textBuffer = msg;
    } else {
      textBuffer = textBuffer + "\n" + msg;
    }

    textPending = true;
  }

  public void offerOrphanCleanup(Shell shell) {
    // Only offered after verification left descriptors in the paginator and a main facade could be
    // created.
    if ((usageIterator != null) && usageIterator.hasItems()) {
      MainFacade selectional = ServiceLocator.getUi().createMainFacade(shell);
      if (selectional != null) {
        if (ServiceLocator.getUi().confirm(shell, "Show orphan files?",
            "Orphan files (that are files you are paying storage for but that are neither visible under 'my files' nor in 'group postings') were detected. Would you like to see them?")) {
          selectional.getSessionFacade().openContext(new PagedFilesContext(usageIterator, 0));
        }
      }
    }
  }
}
