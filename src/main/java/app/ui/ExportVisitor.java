/*
 * Walks the item tree for a FriendExporter and writes each selected file into a matching directory
 * tree on disk. The walker calls onInsert when it enters a folder and onDone when it leaves it, so
 * currentDir follows the folder being visited. visit asks shouldExport whether a node is exported.
 * It then calls exportItem inline or, when the exporter is threaded, submits an ExportItemTask and
 * records its future under the futures lock so FriendExporter.run can wait for it. exportItem
 * saves at the exporter's revision, retries under other names on FileException, and reports
 * failures to the exporter's listener.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

/**
 * Visit all items and export them to the filesystem
 */
class ExportVisitor extends AbstractEventHandler {
    private File currentDir;
    /**
     * Last file written by a successful save. FriendExporter.run passes it to onExportStart after
     * all tasks have finished.
     */
    File lastFile;
    /**
     * Traffic statistics of the current network connection, fetched once when the visitor is
     * built. They are read on every threaded exportItem call to resize the pool.
     */
    private final Statistics memoryInfo = DataApplication.currentNetwork().getConnection().getStats()
            .getTraffic();
    final FriendExporter exporter;

    public ExportVisitor(FriendExporter exporter, File currentDir) throws TaskAbortException {
        this.exporter = exporter;
        this.currentDir = currentDir;
    }

    private boolean shouldExport(AbstractItemNode node) {
        try {
            node.awaitLoaded(0);
            if (node.isBlocked()) {
                return false;
            }

            if (node instanceof ManagedFile) {
                ManagedFile managedFile = (ManagedFile) node;
                // Files must pass the allowed-key filter (null allows all), match the revision and
                // have content available. Other nodes need only the revision check.
                if (((exporter.allowedIds == null) || exporter.allowedIds.contains(managedFile.getKey()))
                        && matchesRevision(managedFile) && isCurrent(managedFile)) {
                    return true;
                }

            } else {
                if (matchesRevision(node)) {
                    return true;
                }
            }

            return false;
        } catch (ItemException e) {
            FriendExporter.log.error("Unable to check validity of item " + node, e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private boolean isCurrent(ManagedFile managedFile) throws ItemException {
        try {
            CachedFileContent content = managedFile.getStreamAt(exporter.revision);
            // Fully loaded content at the revision is enough, and so is availability reported by
            // the file itself. A null stream falls through to the availability check.
            if (((content != null) && content.isFullyLoaded()) || managedFile.isAvailableAt(exporter.revision)) {
                return true;
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private boolean matchesRevision(AbstractItemNode node) throws InterruptedException, ItemException {
        // A node outside the revision range is still accepted when unavailable items are included
        // and the node is trashed.
        if (node.isInRange(exporter.revision)) {
            return true;
        } else {
            if (exporter.includeUnavailable && node.isTrashed()) {
                return true;
            }
        }

        return false;
    }

    public VisitResult visit(AbstractItemNode node) {
        KeyPair key = node.getRef();
        // currentDir is copied now because onInsert and onDone keep moving it as the walk goes on.
        // A queued task must keep the folder that was current when the node was visited.
        final File dir = currentDir;

        if (shouldExport(node)) {
            if (exporter.threaded) {
                ExportItemTask task = new ExportItemTask(this, key, dir);
                try {
                    // The futures list is shared with FriendExporter.run, which drains it, and
                    // with scheduleExport, so additions happen under its lock.
                    synchronized (exporter.futures) {
                        exporter.futures.add(exporter.executor.submit(task, key));
                    }
                } catch (RejectedExecutionException e) {
                    exporter.listener.exception(e);
                    return VisitResult.STOP;
                }
            } else {
                exportItem(key, dir);
            }
        } else {
            // Skipped nodes return CONTINUE so the walk goes on. Only a skipped RemoteFolder also
            // has its children pruned.
            if (node instanceof RemoteFolder) {
                return VisitResult.DONT_GO_DEEPER;
            }
        }
        return VisitResult.CONTINUE;

    }

    /**
     * Moves the core pool size one level at a time based on the incoming traffic rate. From min it
     * goes to mid above 256000. From mid it goes to min below 102400, or to max above 512000. From
     * max it goes to mid below 204800. The gaps keep the size steady on small changes; at mid a
     * rate of 300000 changes nothing. A pool size equal to none of the three levels is left alone.
     */
    private void adjustPoolSize() {
        int poolSize = exporter.executor.getPoolSize();
        int curIn = memoryInfo.getCurIn();

        if (poolSize == FriendExporter.poolSizeMin) {
            if (curIn > 256000) {
                exporter.executor.setCorePoolSize(FriendExporter.poolSizeMid);
            }
        } else if (poolSize == FriendExporter.poolSizeMid) {
            if (curIn < 100 * 1024) {
                exporter.executor.setCorePoolSize(FriendExporter.poolSizeMin);
            } else if (curIn > 512000) {
                exporter.executor.setCorePoolSize(FriendExporter.poolSizeMax);
            }
        } else if (poolSize == FriendExporter.poolSizeMax) {
            if (curIn < 200 * 1024) {
                exporter.executor.setCorePoolSize(FriendExporter.poolSizeMid);
            }
        }
    }

    public VisitResult exportItem(KeyPair key, File dir) {
        if (exporter.threaded) {
            adjustPoolSize();
        }

        // The node is looked up again by key because this may run later on a pool thread. Only
        // ManagedFile nodes are written; others just return CONTINUE.
        AbstractItemNode node = (AbstractItemNode) ItemManager.getInstance().getItemRef(key);
        try {
            if (node instanceof ManagedFile) {
                ManagedFile managedFile = (ManagedFile) node;

                if ((exporter.allowedIds == null) || exporter.allowedIds.contains(managedFile.getKey())) {
                    exporter.listener.warn(Messages2.getString("Exporter.Downloading", node.getNameText()));
                    try {
                        // activeItems holds the files being saved right now, for getActiveItems.
                        // The finally removes the entry even when the save throws.
                        exporter.activeItems.add(managedFile);
                        if (FriendExporter.log.isInfoEnabled()) {
                            String displayName;
                            try {
                                displayName = managedFile.getDisplayName();
                            } catch (ItemException e) {
                                displayName = managedFile.toString();
                            }
                            FriendExporter.log.info("Starting export: '" + displayName + "' to " + dir);
                        }
                        exportToFile(managedFile, dir);
                        if (FriendExporter.log.isInfoEnabled()) {
                            String displayName;
                            try {
                                displayName = managedFile.getDisplayName();
                            } catch (ItemException e) {
                                displayName = managedFile.toString();
                            }
                            FriendExporter.log.info("Export finished: '" + displayName + "' to " + dir);
                        }
                    } finally {
                        exporter.activeItems.remove(managedFile);
                    }
                }
            }
            return VisitResult.CONTINUE;
        } catch (ItemException e) {
            // For any other cause, the file's progress total is reset, onItemFailed is notified
            // and the error is reported, then the walk continues.
            if (e.getCause() instanceof NotLoggedInException) {
                // permission errors stop the export without being reported
                return VisitResult.STOP;
            } else {
                reportFailure(node);
                if (node instanceof ManagedFile) {
                    exporter.onItemFailed((ManagedFile) node, dir, e);
                }
                exporter.listener.exception(e);
            }
            return VisitResult.CONTINUE;
        } catch (IOException e) {
            // Bytes already read, if the IOException carries a count, are taken off the total that
            // reportBytes sets.
            reportBytes(node, e);
            if (node instanceof ManagedFile) {
                exporter.onItemFailed((ManagedFile) node, dir, e);
            }
            exporter.listener.exception(e);
            return VisitResult.CONTINUE;
        } catch (TaskAbortException e) {
            return VisitResult.STOP;
        } catch (ErrorEvent e) {
            reportFailure(node);
            if (node instanceof ManagedFile) {
                exporter.onItemFailed((ManagedFile) node, dir, e);
            }
            exporter.listener.exception(e);
            return VisitResult.CONTINUE;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return VisitResult.STOP;
        }
    }

    /**
     * Saves the stream at the exporter's revision into target under the item's name, then records
     * the file actually written in lastFile and passes it to onItemExported. A FileException names
     * the file that could not be written, and that file is where the fallback starts.
     */
    private void exportToFile(ManagedFile job, File target) throws IOException, InterruptedException,
        TaskAbortException, ErrorEvent, ItemException {
        try {
            File last = job.getStreamAt(exporter.revision).saveTo(target, job.getNameObject(), false, exporter.listener);
            lastFile = last;
            exporter.onItemExported(job, last);
        } catch (FileException e) {
            exportFallback(job, e.getFile());
        }
    }

    /**
     * If a file cannot be directly saved, try again using the next alternative file name.
     *
     * @param job
     *            a ManagedFile detailing what is to be exported
     * @param suffixed
     *            a File that represents the suggested file that could not be saved
     */
    private void exportFallback(ManagedFile job, File suffixed) throws IOException, InterruptedException,
        TaskAbortException, ErrorEvent, ItemException {
        try {
            // Each attempt asks resolveTargetFile for the next name in the same directory and
            // saves straight to that file. A new FileException starts the next attempt from the
            // file it names. A null name ends the attempts without saving.
            File nextAlternate = exporter.resolveTargetFile(suffixed);
            if (nextAlternate != null) {
                File last = job.getStreamAt(exporter.revision).saveToFile(nextAlternate, nextAlternate.equals(suffixed),
                    exporter.listener, true);
                lastFile = last;
                exporter.onItemExported(job, last);
            }
        } catch (FileException e) {
            exportFallback(job, e.getFile());
        }
    }

    private void reportFailure(AbstractItemNode node) {
        // With no exception there is no read count, so the full size at the revision is reported.
        reportBytes(node, null);
    }

    /**
     * Sets the listener total for a failed file to its size at the revision. If the exception is a
     * CountedIOException that read fewer bytes than the size, the bytes read are taken off: a
     * 1000-byte file with 400 read gives setTotal(600). scheduleExport subtracts the full length
     * up front and relies on failures adding the rest back. Size lookup errors are ignored, and
     * non-file nodes report nothing.
     */
    private void reportBytes(AbstractItemNode node, IOException exception) {
        if (node instanceof ManagedFile) {
            try {
                long bytes = node.getSizeAt(exporter.revision);
                if (exception instanceof CountedIOException) {
                    long read = ((CountedIOException) exception).getCount();
                    if (read < bytes) {
                        bytes -= read;
                    }
                }
                exporter.listener.setTotal(bytes);
            } catch (TaskAbortException e) {
                // ignored
            } catch (ItemException e) {
                // ignored
            }
        }
    }

    @Override
    public void onInsert(Folder2 node) throws ItemException {
        // make a directory in the file system
        currentDir = new File(currentDir.getPath(), node.getNameString());
        // An existing directory is reused. An existing file with the folder's name aborts the walk
        // with a ErrorEvent rethrown unchecked, because onInsert cannot declare it.
        if (currentDir.exists()) {
            if (currentDir.isFile()) {
                throw sneakyThrow(new ErrorEvent(Messages2.getString("Error.Exporter.nocopy", currentDir)));
            }
        } else {
            // create the directory
            currentDir.mkdir();
        }
    }

    @Override
    public void onDone() {
        // Steps back to the parent when the walker leaves a folder, undoing the path step added by
        // onInsert.
        currentDir = currentDir.getParentFile();
    }

    /**
     * Entry point from the generic handler; an object that is not an AbstractItemNode fails the
     * cast.
     */
    public VisitResult visit(Object visited) {
        return visit((AbstractItemNode) visited);
    }

    // rethrows a checked exception from a method that cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the checked exception leaves unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
