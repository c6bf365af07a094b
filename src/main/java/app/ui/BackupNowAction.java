/*
 * Menu action that starts an immediate refresh of the selected backup item and reports failures
 * through the browser facade. It is offered only for an idle, ready, unpaused item whose schedule
 * is not MINUTE.
 */
package app.ui;

public class BackupNowAction extends ContextAction {

    public BackupNowAction(ActionContext2 context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewWindow.6");
    }

    @Override
    public void execute() {
        BackupConfig item = getContext().getSyncItem();
        if (item != null) {
            try {
                // Nothing runs unless the item is ready; a null item is skipped by the check
                // above.
                if (item.isReady())
                    item.refresh(new NullTaskListener());
            }
            catch (ItemException e) {
                getContext().getBrowserFacade().reportError(new ErrorEvent(e));
            }
            catch (ErrorEvent e) {
                getContext().getBrowserFacade().reportError(e);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        BackupConfig item = getContext().getSyncItem();
        if (item != null) {
            // The defaults mean an ItemException from isRunning or isReady hides the action,
            // because running stays true or ready stays false.
            boolean isRunning = true;
            boolean isReady = false;
            boolean minuteBased = false;
            try {
                isRunning = item.isRunning();
                isReady = item.isReady();
                minuteBased = item.getOptions() == TimePeriod.MINUTE;
            }
            catch (ItemException ignored) {
            }
            // For example, an item that is idle, ready and not paused but scheduled per MINUTE
            // still returns false.
            if (isRunning || !isReady || item.isPaused() || minuteBased)
                return false;
            else
                return true;
        }
        else
            return false;
    }

    @Override
    public String getToolTipText() {
        return Messages2.getString("BackupNowAction.desc");
    }
}
