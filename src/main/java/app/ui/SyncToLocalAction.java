/*
 * Menu action that opens an item dialog to synchronize the context's remote container into a local
 * folder. It is offered only when the container has no matching node and grants write permission.
 * Client errors and cache errors go to the browser facade, the cache errors wrapped with a false
 * flag.
 */
package app.ui;

/**
 * Synchronizes a remote folder to a local folder.
 */
public class SyncToLocalAction extends SyncActionBase {
    /**
* Constructor.
* 
* @param context sync context
*/
    public SyncToLocalAction(SyncContext context) {
        super(context);
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getText() {
        return Messages2.getString("SyncOverviewPane.syncToLocal");
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public void execute() {
        RemoteFolder container = getContext().getSyncContainer();
        // A null container makes execute() do nothing.
        if (container != null) {
            try {
                ItemShellDialog dialog = new ItemShellDialog(this);
                dialog.synchronizeFolder(container);
            } catch (ClientException e) {
                getContext().getBrowserFacade().reportError(new ErrorEvent(e));
            } catch (InterruptedException e) {
                // An interruption restores the flag without reporting anything.
                Thread.currentThread().interrupt();
            } catch (CacheException e) {
                getContext().getBrowserFacade().reportError(new ErrorEvent(e, false));
            }
        }

    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public boolean isAvailable() {
        boolean available = false;
        RemoteFolder container = getContext().getSyncContainer();
        if (container != null) {
            try {
                // Both checks must hold. An ItemException from either falls through to returning
                // false, as does a null container.
                return container.findMatchingNode() == null && container.hasPermission(Permission.WRITE);
            } catch (ItemException e) {
                ;
            }
        }

        return available;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    @Override
    public String getToolTipText() {
        return Messages2.getString("SyncOverviewPane.syncToLocal.desc");
    }
}
