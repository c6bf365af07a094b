/*
 * Opens the details editor for one selected node. It is enabled only in the my-files or groups
 * views, for a single selection the user may edit, while the view is not set to an earlier point
 * in history and the node is not a UserRoot.
 */
package app.ui;

/**
 * Edit the content of a file or folder (change title and description).
 * 
 */
public class EditDetailsAction extends StatefulAction {

    public EditDetailsAction() {
        super();
    }

    @Override
    public Action2 initFacadeOnly(final MainFacade mfacade,
            final ViewState selectionSource) {
        return super.initStateful(mfacade, ActionSet.FILE_EDIT_DETAILS, selectionSource);
    }

    @Override
    public void doAction(final Selection selection, final int selctype) {
        ServiceLocator.getUi().showFileEntry(getWindowShell(), selection.getSingleNode());
    }

    @Override
    protected boolean checkEnabled() {
        boolean showface = getMainFacade().getSessionFacade().isMyFiles()
                || getMainFacade().getSessionFacade().isGroups();
        // The label switches to the group-details text for a GroupFolder, and this happens before
        // the other checks, so even a disabled entry shows the matching label.
        if (showface) {
            setName(getSelection().getSingleEntry() instanceof GroupFolder ? ActionSet.FILE_EDIT_GROUP_DETAILS
                    : ActionSet.FILE_EDIT_DETAILS);
        }
        if (!showface) {
            return false;
        }
        try {
            // Read before isSingle is checked; the value is only used when the selection is
            // single.
            final Item node = getSelection().getSingleNode();
            final TimeMachineFilter historyFilter = getMainFacade()
                    .getContentFacade().getTimeMachineFilter();

            if (getSelection().isSingle()) {
                // Any one of three conditions suffices: a direct edit right, EDIT_ELEMENT
                // permission on the resolved node, or an editable RemoteUser.
                if (node.canEdit()
                        || node.resolveNode().getPermissions().allows(
                            Permission.EDIT_ELEMENT)
                        || (node.resolveNode() instanceof RemoteUser && node
                        .resolveNode().canEdit())) {
                    if (!historyFilter.isBeforeLatest()
                            && !(node.resolveNode() instanceof UserRoot)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (final ItemException e) {
            return false;
        }
    }
}
