/*
 * Lets the user join the group in the current selection. An invitable group is joined directly,
 * and any other group first prompts for a note that goes with the join request. The label names
 * the group. The action is enabled only when a target group exists, the user is not its admin and
 * isOwnedBy reports false.
 */
package app.ui;

public class JoinGroupAction extends GroupAction {

    public JoinGroupAction() {
    }

    @Override
    public Action2 initFacadeOnly(MainFacade mainFacade, ViewState source) {
        return super.initStateful(mainFacade, ActionSet.USER_JOIN_GROUP_HEADER, source);
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException, TaskAbortException {
        try {
            // An access denial ends the action quietly through the catch at the bottom, before any
            // group lookup happens.
            ServiceLocator.getInstance().requireAccess(getWindowShell());
            GroupFolder group = getTargetGroup();
            boolean isInvitable = group.isInvitable();
            String title = Messages2.getString("ViewFileStatus.JoinGroup.Titel");
            String message = isInvitable ? Messages2.getString("ViewFileStatus.JoinGroupWithoutRequest", group
                    .getNameString()) : Messages2.getString("ViewFileStatus.JoinGroupWithRequest", group.getNameString());
            // The same reporter, built with this title and message, is used whichever join path is
            // taken.
            FallbackReporter reporter = new FallbackReporter(getWindowShell(), title, message, getMainFacade());
            if (isInvitable) {
                group.joinGroup(reporter, null);
            } else {
                // The text the user enters is sent along as the request note.
                String note = ServiceLocator.getUi().promptText(getWindowShell(),
                        Messages2.getString("GroupJoinGroupHeaderAction.1", group.getNameString()),
                        Messages2.getString("GroupJoinGroupHeaderAction.why", group.getNameString()), "");
                group.joinGroup(reporter, note);
            }
        } catch (AccessDeniedException e) {
            return;
        }
    }

    @Override
    public String getName() {
        GroupFolder group = getTargetGroup();
        if (group != null) {
            try {
                return Messages2.getString("GroupJoinGroupHeaderAction.WithName", group.getFileName().getPrettyName());
            } catch (ItemException e) {
            }
        }
        return super.getName();
    }

    @Override
    protected boolean checkEnabled() {
        try {
            GroupFolder group = getTargetGroup();
            // An ItemException from any of these checks disables the action.
            if (group == null || group.isGroupAdmin()) return false;
            return !group.isOwnedBy();
        } catch (ItemException e) {
            return false;
        }
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/groups.png");
    }

}
