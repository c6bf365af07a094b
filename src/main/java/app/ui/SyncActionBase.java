package app.ui;

/**
 * Action on a sync folder.
 */
public abstract class SyncActionBase extends MenuAction {
    private final SyncContext context;

    /**
* Constructor.
* 
* @param context sync context to manipulate
*/
    public SyncActionBase(SyncContext context) {
        // Fixed for the action's lifetime. Subclasses read it through getContext().
        this.context = context;
    }

    /**
* @return sync context to manipulate
*/
    public SyncContext getContext() {
        return context;
    }
}
