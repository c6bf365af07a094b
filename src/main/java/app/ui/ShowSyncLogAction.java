/*
 * Menu action that builds the text of a sync folder's log and shows it in a LogWindow. execute()
 * composes a status headline from the folder's ChangeSet and its lock, pause and last-backup
 * state. It then appends each line of the ChangeSet, and attaches the log file path when the
 * folder is ready. Read errors are only logged. Availability is limited to linked folders not
 * marked deleted.
 */
package app.ui;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays the synchronization log.
 */
public class ShowSyncLogAction extends SyncActionBase {
    private static final Logger log = LoggerFactory.getLogger(ShowSyncLogAction.class);

    /**
* Constructor.
* 
* @param context the context to display
*/
    public ShowSyncLogAction(SyncContext context) {
        super(context);
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewPane.showLog");
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public void execute() {
        SyncFolder folder = getContext().getSyncFolder();
        if (folder != null) {
            try {
                String lines = "";
                ChangeSet update = folder.getProgress();
                int failed = update.getPartialCount();
                boolean active = folder.isLocked();
                String statusMessage;
                // The success headline is used only when nothing partially failed and the folder
                // is neither locked nor paused. Otherwise the in-progress text is shown, with the
                // partial-success text appended when the failed count is positive. Example: failed
                // 2 gives the in-progress text, a space, then the partial-success text for 2.
                if (failed <= 0 && !active && !folder.isPaused()) {
                    // A null last backup time selects the never-synchronized text regardless of
                    // the success count.
                    if (folder.getLastBackupTime() == null) {
                        statusMessage = Messages2.getString("SyncOverviewPane.neverSynchronized");
                    } else {
                        long success = update.getSuccessCount();
                        // A count of exactly 1 uses the singular text; 0 and every larger count
                        // use the plural text with the number filled in.
                        if (success == 1L) {
                            statusMessage = Messages2.getString("SyncOverviewPane.successSingular");
                        } else {
                            statusMessage = Messages2.getString("SyncOverviewPane.successPlural", success);
                        }
                    }
                } else {
                    statusMessage = Messages2.getString("SyncOverviewPane.inProgress");
                    if (failed > 0) {
                        statusMessage = statusMessage + " "
                                + Messages2.getString("SyncOverviewPane.partialSuccess", failed);
                    }
                }

                // The headline is followed by a blank line, and each ChangeSet line is then
                // appended with its own trailing newline.
                lines = lines + statusMessage + "\n\n";
                for (String line : (ArrayList<String>) update.getLines()) {
                    lines = lines + line + "\n";
                }

                LogWindow window = new LogWindow(getContext().getShell(), Messages2.getString("SyncOverviewPane.syncLog"));
                window.setText(lines);
                // A log file path is attached only when the folder is ready.
                if (folder.isReady()) {
                    window.setLogFilePath(folder.getLogFilePath());
                }
            } catch (ItemException e) {
                // Failures reading state or the log file name are only logged; nothing is reported
                // to the user.
                log.error("could not read sync folder state", e);
            } catch (PayloadException e) {
                log.error("could not get log file name", e);
            }
        }

    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public boolean isAvailable() {
        if (getContext().getSyncFolder() != null && getContext().getSyncFolder().isLinked() && !getContext().getSyncFolder().isDeleted()) {
            return true;
        }

        return false;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getToolTipText() {
        return Messages2.getString("SyncOverviewPane.showLog.sync.desc");
    }
}
