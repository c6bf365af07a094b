/*
 * Opens the group management dialog for the selection's target entry, built from that group and
 * its access control. The action is enabled only when the target is a GroupFolder.
 */
package app.ui;

public class ManageGroupAction extends StatefulAction {

    public ManageGroupAction() {
    }

    @Override
    public Action2 initFacadeOnly(MainFacade mainFacade, ViewState source) {
        return super.initStateful(mainFacade, ActionSet.GROUP_MANAGE_GROUP, source);
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException {
        AbstractItemNode target = selection.getTargetEntry();
        // The type is checked again here, so a non-group target ends the action instead of failing
        // the cast.
        if (!(target instanceof GroupFolder))
            return;

        GroupFolder folder = (GroupFolder) selection.getTargetEntry();
        ManageGroupFacade groupFacade = new ManageGroupFacade(folder, folder.getAccessControl());
        ServiceLocator.getUi().showManageGroup(getWindowShell(), groupFacade);
    }

    @Override
    protected boolean checkEnabled() {
        return getSelection().getTargetEntry() instanceof GroupFolder;
    }

    
}
