/*
 * Menu action that opens a synchronization dialog for the context's browser facade. It is always
 * reported available, and its label and tooltip come from message keys.
 */
package app.ui;

/**
 * Adds a synchronization.
 */
public class AddSynchronizationAction extends SyncActionBase {
    /**
* Constructor.
* 
* @param context sync context
*/
    public AddSynchronizationAction(SyncContext context) {
        super(context);
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getText() {
        return Messages2.getString("FileAddSynchronizationAction.name");
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public void execute() {
        // The dialog gets this action as owner and a false flag. It is then given only the browser
        // facade, with null as the second argument, before execute() is called on it.
        FileAddSynchronizationAction action = new SyncShellDialog(this, false);
        action.initFacadeOnly(getContext().getBrowserFacade(), null);
        action.execute();
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public boolean isAvailable() {
        // Nothing about the context is checked, so the entry is offered whatever folder is
        // selected.
        return true;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getToolTipText() {
        return Messages2.getString("FileAddSynchronizationAction.desc");
    }
}
