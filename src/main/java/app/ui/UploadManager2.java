/*
 * Coordinates uploads. schedule deletes stale temp files, requests the first pages of list and
 * content uploads, and starts a 12-hour list refresh. Replies return through callbacks to
 * processUploadList, which hands extras to UploadNotifier and upload entries to an
 * UploadQueueRunner on the Uploads executor. FragmentTasks added by enqueue wait in the
 * DownloadQueue that the JobWorker drains. activeUploads maps handles to content whose file was
 * missing and is guarded by its own monitor.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadManager2 {
    static final Logger log = LoggerFactory.getLogger(UploadManager2.class);

    final ObjectCache transport;
    private final DownloadQueue uploadQueue;
    private final JobWorker worker;
    final NamedExecutor scheduler;

    /**
     * Raw map from KeyPair handle to content whose file was missing, filled by UploadQueueRunner;
     * every access synchronizes on the map itself.
     */
    final Map activeUploads = new HashMap();

    public UploadManager2(ObjectCache transport) {
        this.transport = transport;
        uploadQueue = new DownloadQueue();
        worker = new JobWorker(uploadQueue, "Upload Worker");
        scheduler = new NamedExecutor("Uploads");
    }

    /**
     * cleans the temp folder and requests the pending list and content uploads.
     */
    public void schedule(UploadSender sender, ContentResponseHandler handler,
            MediatorRecord record) {
        cleanup();

        // The first pass reports missing files (true); the periodic refresh passes false.
        queueListUploads(sender, null, 0, record, true);
        queueContentUploads(handler, null, 0, record, true);

        // queue a refresh regularly
        OverdueWatcher.INSTANCE.scheduleDelayed(
            12 * 60 * 60000, new ListUploadsRefresher(this, sender, record));
    }

    public void registerListener(BackupListener2 listener) {
        // Holds the queue's monitor while copying the queued tasks and then the running job to the
        // new listener.
        synchronized (uploadQueue) {
            uploadQueue.copyTo(listener);
            FragmentTask current = (FragmentTask) worker.getCurrentJob();
            if (current != null) listener.accept(current);
        }
    }

    void queueContentUploads(ContentResponseHandler handler, Key key, int index,
            MediatorRecord record, boolean notifyOnMissing) {

        ContentUploadsCallback callback = new ContentUploadsCallback(this, notifyOnMissing,
            "getContentUploads", handler, key, index, record, notifyOnMissing);
        // A null key requests the first page; otherwise the page at key and index is requested.
        if (key == null)
            handler.onStatusReply(callback, record.newContext());
        else handler.onPieceReply(callback, key, index, record.newContext());
    }

    void queueListUploads(UploadSender sender, Key key, int index, MediatorRecord record,
            boolean notifyOnMissing) {
        ListUploadsCallback callback = new ListUploadsCallback(this, notifyOnMissing,
            "getListUploads", sender, key, index, record, notifyOnMissing);
        if (key == null)
            sender.sendSignatureRange(callback, record.newContext());
        else sender.sendSignedKeyRange(callback, key, index, record.newContext());
    }

    public void processUploadList(String name, UploadListMessage payload, boolean notifyOnMissing) {
        if (payload == null) return;
        // Extras and uploads are handled independently, and a payload may carry either, both or
        // neither.
        if (payload.getExtras() != null && payload.getExtras().size() > 0) {
            OverdueWatcher.INSTANCE.schedule(0, 60 * 1000, new UploadNotifier(this, payload));
        }
        if (payload.getUploads() != null && payload.getUploads().size() > 0)
            queueUploads(name, notifyOnMissing,
                payload.getUploads().toArray(new UploadEntryMessage[0]));
    }

    public void queueUploads(String name, boolean notifyMissing, UploadEntryMessage... uploads) {

        // Runs on the Uploads executor with no delay, off the reply thread.
        scheduler.schedule(new UploadQueueRunner(this, uploads, name, notifyMissing), 0);
    }

    public void shutDown() {
        worker.shutdown();
    }

    public void enqueue(FragmentTask v) {
        uploadQueue.add(v);
    }

    private void cleanup() {
        // delete anything older than 24 hours from temp folder
        try {
            File[] files = Settings2.get().getIndex().getCheckedTempDir().listFiles();
            if (files != null) {
                for (File f : files) {
                    // For example, a file modified 25 hours ago is deleted and one from 23 hours
                    // ago stays. Failed deletes are ignored, as is an IOException when fetching
                    // the folder.
                    if (System.currentTimeMillis() - f.lastModified() > 24 * 60 * 60000) {
                        f.delete();
                    }
                }
            }
        }
        catch (IOException e) {
        }
    }

    public FragmentTask getCurrentUpload() {
        return (FragmentTask) worker.getCurrentJob();
    }

    public void forceOffline() {
        uploadQueue.notifyStop(StopReason.FORCED_BECAUSE_OFFLINE);
    }

    public boolean isQueueNotFull() {
        // The queue counts as full at 100 or more tasks.
        return uploadQueue.size() < 100 ? true : false;
    }

    public void wake() {
        uploadQueue.wake();
    }

    public void pauseUploads() {
        worker.setPaused(true);
        // Only the running job is told PAUSED_BY_USER; queued tasks stay where they are.
        ReadStream current = (ReadStream) worker.getCurrentJob();
        if (current != null) current.pause(StopReason.PAUSED_BY_USER);
    }

    public void resumeUploads() {
        uploadQueue.notifyStop(StopReason.PAUSED_BY_USER);
        worker.setPaused(false);
    }

    public boolean isPaused() {
        return worker.isPaused();
    }

    public Content2 getUploadFor(KeyPair handle) {
        synchronized (activeUploads) {
            return (Content2) activeUploads.get(handle);
        }
    }

    public void removeFor(KeyPair handle) throws ChainedIOException, FileNotHereException, TransferFailedException {
        synchronized (activeUploads) {
            activeUploads.remove(handle);
        }
    }

    public void triggerUpload(Content content, KeyPair handle) {
        // The read runs on the Uploads executor immediately rather than on the caller's thread.
        scheduler.schedule(new UploadTrigger(this, content, handle), 0);
    }
}
