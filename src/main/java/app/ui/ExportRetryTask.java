/*
 * Exports items through FriendExporter and records every outcome in the ExportStarter panel's
 * shared state: processed and success counts, the errors map, the failed-file keys and per-item
 * retry counts in pendingMap. Before writing a target file it asks the user whether to overwrite
 * it and reuses an answer that applies always. A failed item is rescheduled, up to three times,
 * when its error or the chain of causes points to a timeout or ChainedIOException; otherwise it is
 * logged, recorded and counted as processed. Each success or finish pushes the panel's progress
 * text to progressTask.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

class ExportRetryTask extends FriendExporter {

    /**
     * The latest overwrite answer, shared by all calls and read or written only while holding
     * lock.
     */
    private ConfirmChoice overwriteAnswer;

    private final Object lock = new Object();

    ExportRetryTask(ExportStarter outer, ProgressTask _pm, List items, File targetDirectory, long freeSpace, boolean backup, boolean remote, boolean overwrite) {
        super(_pm, items, targetDirectory, freeSpace, backup, remote, overwrite);
        this.outer = outer;
    }

    @Override
    protected File resolveTargetFile(File targetFile) {
        ConfirmChoice answer;
        synchronized (lock) {
            // The question is asked when no answer exists yet or the last answer did not apply
            // always. After an "always" answer every later file reuses it without asking, while a
            // one-off answer is asked again for the next file.
            if (overwriteAnswer == null || !overwriteAnswer.isAlways()) {
                AgainQuestionDialog q = new AgainQuestionDialog(
                        Messages2.getString("Exporter.AgainQuestion.Title"), Messages2.getString("Exporter.questionoverride", targetFile.getName()), false); //$NON-NLS-1$ //$NON-NLS-2$
                ServiceLocator.getUi().askAgain(((ProgressView) outer.panel.progressTask.getListener()).getControl(), q);
                overwriteAnswer = q.getResult();
            }
            answer = overwriteAnswer;
        }
        // Only a yes answer returns the target file; any other answer returns null.
        if (answer.isYes()) {
            return targetFile;
        }
        else {
            return null;
        }
    }

    final ExportStarter outer;

    @Override
    public void onFinished() {
        // A TaskAbortException while reporting progress is swallowed, and the method just returns.
        try {
            if (outer.panel.progressTask != null) {
                outer.panel.progressTask.debug(outer.panel.progressText());
            }
        }
        catch (TaskAbortException tae) {
            // don't care anymore ;)
            return;
        }
    }

    @Override
    protected void onItemFailed(ManagedFile item, File targetFile, Throwable t) {
        // All failure bookkeeping for an item runs under the errors map's monitor, so concurrent
        // failures are handled one at a time.
        synchronized (outer.panel.errors) {
            if (ExportPanel.log.isWarnEnabled()) {
                String itemName = null;
                try {
                    itemName = item.getDisplayName();
                }
                catch (ItemException e) {
                    itemName = item.toString();
                }
                ExportPanel.log.warn("File '" + itemName + "' failed.", t); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // A retry happens only for a temporary error that still has a retry left and a
            // successful scheduleExport; if scheduling fails, the item falls through to the
            // give-up path.
            if (isTemporaryError(t) && reserveRetry(item)) {
                if (scheduleExport(item, targetFile)) {
                    return;
                }
            }

            // give up
            ExportPanel.log.info("File " + item + " failed and is not re-scheduled (temporary: " + isTemporaryError(t) + " retries: " + outer.panel.pendingMap.get(item) + ".", t); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // The count is post-incremented, so an error is stored while the old value is at most
            // 10; starting from zero, only the first eleven failures reach the errors map, while
            // failedFiles receives every key.
            if (outer.panel.failedCount++ <= 10L) {
                outer.panel.errors.put(item, t);
            }
            outer.panel.failedFiles.add(item.getKey());

            // processed is updated under the panel's monitor, the same lock onItemExported uses,
            // taken here while the errors map's monitor is already held.
            synchronized (outer.panel) {
                outer.panel.processed++;
            }
        }
    }

    /**
     * ChainedIOException, SocketTimeoutException and TimeoutException count as temporary.
     * CountedIOException, JobException, ErrorEvent and any other IOException are judged by their
     * cause, so an IOException wrapping a SocketTimeoutException is temporary. A null cause ends
     * the chain as not temporary. SocketTimeoutException is tested before the general IOException
     * branch, which would otherwise send it to its cause.
     */
    private boolean isTemporaryError(Throwable t) {
        if (t instanceof ChainedIOException) {
            return true;
        }
        if (t instanceof SocketTimeoutException) {
            return true;
        }
        if (t instanceof TimeoutException) {
            return true;
        }
        if (t instanceof CountedIOException) {
            return isTemporaryError(t.getCause());
        }
        if (t instanceof JobException) {
            return isTemporaryError(t.getCause());
        }
        if (t instanceof ErrorEvent) {
            return isTemporaryError(t.getCause());
        }
        if (t instanceof IOException) {
            return isTemporaryError(t.getCause());
        }

        return false;
    }

    /**
     * The count goes from none to 1, then 2, then 3, and the fourth call on the same item returns
     * false, leaving the count at 3.
     */
    private boolean reserveRetry(ManagedFile item) {
        Integer counter = (Integer) outer.panel.pendingMap.get(item);
        if (counter != null && counter.intValue() == 3) {
            return false;
        }
        outer.panel.pendingMap.put(item, counter == null ? 1 : 1 + counter.intValue());
        return true;
    }

    @Override
    protected void onItemExported(ManagedFile item, File targetFile) {
        synchronized (outer.panel) {
            outer.panel.processed++;
            outer.panel.successCount++;
        }

        try {
            if (outer.panel.progressTask != null) {
                outer.panel.progressTask.debug(outer.panel.progressText());
            }
        }
        catch (TaskAbortException tae) {
            // don't care anymore ;)
            return;
        }
    }

}
