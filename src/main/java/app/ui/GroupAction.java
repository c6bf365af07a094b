/*
 * Serves as the base for group commands. The target group is the secured entry of the selection's
 * target entry when that entry is a GroupFolder, and null otherwise or on ItemException. The
 * action is enabled only when a group is found.
 */
package app.ui;

public abstract class GroupAction extends StatefulAction {

    protected GroupFolder getTargetGroup() {
        try {
            AbstractItemNode target = getSelection().getTargetEntry();
            if (target == null) return null;
            SecuredEntry secured = target.getSecuredEntry();
            return (secured instanceof GroupFolder) ? (GroupFolder) secured : null;
        } catch (ItemException e) {
            return null;
        }
    }

    @Override
    protected boolean checkEnabled() {
        GroupFolder target = getTargetGroup();
        if (target != null) {
            return true;
        }
        return false;
    }
}
