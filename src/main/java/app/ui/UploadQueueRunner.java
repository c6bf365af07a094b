/*
 * Reads each upload entry's content from the transport cache, tagging it with the entry's handle.
 * A missing local file records the handle in activeUploads and may notify the user. A
 * ChainedIOException schedules the same runner again a minute later, and because index is a field,
 * the retry resumes at the failed entry.
 */
package app.ui;

class UploadQueueRunner implements Runnable {
    final UploadManager2 manager;
    /**
     * Kept between runs so a retry continues at the entry that failed instead of at the start.
     */
    private int index;
    private final UploadEntryMessage[] uploads;
    private final String name;
    private final boolean notifyMissing;

    UploadQueueRunner(UploadManager2 manager, UploadEntryMessage[] uploads, String name,
            boolean notifyMissing) {
        this.manager = manager;
        this.uploads = uploads;
        this.name = name;
        this.notifyMissing = notifyMissing;
        index = 0;
    }

    @Override
    public void run() {
        try {
            for (; index < uploads.length; index++) {
                ByteStreamSource node = (ByteStreamSource) manager.transport.getOrCreate(uploads[index].getData());
                try {
                    node.read(new KeyPair[] { uploads[index].getTag() });
                }
                catch (TransferFailedException te) {
                }
                catch (FileNotHereException e) {
                    // Recorded before reporting so that getUploadFor can return the missing
                    // content for this handle.
                    synchronized (manager.activeUploads) {
                        manager.activeUploads.put(uploads[index].getTag(), uploads[index].getData());
                    }
                    // inform the user about the missing file
                    reportMissing(uploads[index], e);
                }
            }
        }
        catch (ChainedIOException error) {
            // index is not advanced, so the failing entry is attempted first on the next run.
            manager.scheduler.schedule(this, 60 * 1000);// retry later
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public String toString() {
        return "handleUploads-" + name;
    }

    private void reportMissing(UploadEntryMessage uploadTuple, FileNotHereException e) throws InterruptedException {
        // Skipped for pending entries or when notification is off. The user is told only when the
        // handle's current version still uses this content and nothing local is readable.
        if (!uploadTuple.isPending() && notifyMissing) {
            try {
                FileElement el =
                    (FileElement) Services2.getManager().getDispatcher().load(null, uploadTuple.getTag(), false);
                if (el.resolveVersion(false).getSource().getKey().equals(uploadTuple.getData().getKey())
                    && !el.isLocallyReadable()) Services2.getListener().onFileNotHere(el, e);
            }
            catch (ElementException error) {
            }
        }
    }
}
