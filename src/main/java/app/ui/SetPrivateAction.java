/*
 * Admin action enabled only when exactly one entry is selected and that entry is a RemoteFolder
 * reporting itself as published. Running it calls publishFolder on that folder. doAction repeats
 * the single-folder check, so any other selection does nothing. An ItemException during the check
 * leaves the action disabled.
 */
package app.ui;

/**
 * Action. Unpublishes a folder.
 */
public class SetPrivateAction extends Action2 {
    public Action2 initFacadeOnly(MainFacade context, ViewState actionTarget) {
            return super.initFacade(context, Messages2.getString("AdminSetPrivateAction.0"), actionTarget); //$NON-NLS-1$
        }

    protected void doAction(Selection selection, int modifier) throws ErrorEvent {
            if (selection.isSingle() && selection.getSingleEntry() instanceof RemoteFolder) {
                    final RemoteFolder rf = (RemoteFolder) selection.getSingleEntry();
                    rf.publishFolder();
            }
        }

    protected boolean checkEnabled() {
            Selection s = getSelection();
            try {
                    return s.isSingle() && s.getSingleEntry() instanceof RemoteFolder
                            && ((RemoteFolder) s.getSingleEntry()).isPublishedFolder();
                } catch (ItemException e) {
                    return false;
                }
        }
}
