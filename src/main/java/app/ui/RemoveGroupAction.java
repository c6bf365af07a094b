/*
 * Deletes a group after the user retypes its name in a dialog. A target exists only for a single
 * selected GroupFolder whose isSoleAdmin check passes, so the inherited enabled check covers both
 * conditions.
 */
package app.ui;

public class RemoveGroupAction extends GroupAction {

    public RemoveGroupAction() {
    }

    @Override
    public Action2 initFacadeOnly(MainFacade mainFacade, ViewState source) {
        return super.initStateful(mainFacade, ActionSet.GROUP_REMOVE_GROUP, source);
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException, TaskAbortException {
        GroupFolder target = getTargetGroup();
        String groupName = target.getNameString();
        String title = Messages2.getString("GroupRemoveGroupAction.1") + " " + '\'' + groupName + '\'';
        String message = Messages2.getString("GroupRevmoveGroupAction.EnterGroupName", groupName) +"\n" + Messages2.getString("GroupRemoveGroupAction.CannotBe.Undone", groupName);
        RemoveGroupDialog dialog = new RemoveGroupDialog(this, title, message, groupName);
        String result = ServiceLocator.getUi().promptInput(getWindowShell(), dialog);
        // Deletion happens only on an exact match. Any other text, or null from the prompt, leaves
        // the group alone, because equals is called on the name.
        if (groupName.equals(result)) {
            target.delete(getMainFacade());
            // Afterwards the user lands on the groups view, or on my files when no group nodes
            // remain.
            if (ItemManager.getRootStore().getGroupNodes().isEmpty())
                getMainFacade().getSessionFacade().navigateTo(Perspective.MY_FILES);
            else
                getMainFacade().getSessionFacade().navigateTo(Perspective.GROUPS);
        }
    }

    @Override
    protected GroupFolder getTargetGroup() {
        if (getSelection().isSingle()) {
            AbstractItemNode node = getSelection().getSingleEntry();
            try {
                return (GroupFolder) ((node instanceof GroupFolder) && ((GroupFolder) node).isSoleAdmin() ? node : null);
            } catch (ItemException e) {
            }
        }
        return null;
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/cross.gif");
    }

}
