/*
 * Menu action that opens a LogWindow describing the selected backup's last run. The text is chosen
 * in a fixed order of cases: no last backup time or no progress, paused, a stored problem,
 * recorded changes, or no changes. For no changes, MINUTE schedules get the last-change wording.
 * The log file path is set only for a ready item, and read failures are logged rather than shown.
 */
package app.ui;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowLogAction extends ContextAction {

    private static final Logger log = LoggerFactory.getLogger(ShowLogAction.class);

    public ShowLogAction(ActionContext2 context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewWindow.3");
    }

    @Override
    public void execute() {
        BackupConfig element = getContext().getSyncItem();
        if (element != null) {
            try {
                String logText;
                ChangeSet progress = element.getProgress();
                // Both a last backup time and progress data are required; otherwise the
                // SyncOverviewWindow.19 text is used.
                if (element.getLastBackupTime() != null && progress != null) {
                    // Paused is checked before the problem, so a paused item with a stored error
                    // still shows the in-progress text.
                    if (element.isPaused())
                        logText = Messages2.getString("SyncOverview.inProgress");
                    else if (element.getProblem() != null) {
                        Throwable e = element.getProblem();
                        // Falls back to toString when the exception has no localized message.
                        logText = Messages2.getString("SyncOverviewWindow.9") + ": " +
                                  ((e.getLocalizedMessage() == null) ? e.toString() : e.getLocalizedMessage());
                    }
                    else if (progress.getChangeCount() != 0) {
                        // The summary always carries the full change count.
                        String summary = Messages2.getString("SyncOverviewWindow.21",
                                                            element.getDescription(),
                                                            new Integer(progress.getChangeCount()));
                        // For example, 73 changes give the summary with 73 plus the note with 50.
                        // The loop below still appends every entry that getChanges returns.
                        if (progress.getChangeCount() > 50)
                            summary += Messages2.getString("SyncOverviewWindow.22", new Integer(50));
                        logText = summary + "\n\n";
                        for (Iterator it = progress.getChanges().iterator(); it.hasNext();)
                            logText += ((String) it.next()) + "\n";
                    }
                    else
                        logText = Messages2.getString((element.getOptions() == TimePeriod.MINUTE)
                                                     ? "SyncOverview.lastChange"
                                                     : "SyncOverviewWindow.20",
                                                     element.getDescription());
                }
                else
                    logText = Messages2.getString("SyncOverviewWindow.19");
                // Any ItemException or PayloadException raised before this line skips creating the
                // window.
                LogWindow logWindow = new LogWindow(getContext().getShell(),
                                                    Messages2.getString("SyncOverviewWindow.23"));
                logWindow.setText(logText);
                // The status text is used as the log file path only for a ready item.
                if (element.isReady()) {
                    logWindow.setLogFilePath(element.getStatusText());
                }
            }
            catch (ItemException e) {
                log.error("could not read backup item", e);
            }
            catch (PayloadException f) {
                log.error("could not get log file name", f);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return getContext().getSyncItem() != null;
    }

    @Override
    public String getToolTipText() {
        return Messages2.getString("SyncOverviewPane.showLog.backup.desc");
    }
}
