/*
 * Hides nodes that are hidden and not shared whenever sharing is turned off in the session
 * settings.
 */
package app.ui;

/**
 * This filter is responsible for private mode
 * of displaying lists.
 */
public class PrivacyFilter implements EntryFilter {

    public boolean accept(AbstractItemNode node) throws ItemException {
        if (isPrivateMode() && node.isHidden() && !node.isShared()) {
            return false;
        }
        return true;
    }

    private boolean isPrivateMode() {
        try {
            return !App.getSession().getSettings().isSharingEnabled();
        }
        catch (AccessDeniedException e) {
            // If the settings cannot be read, private mode is assumed, so hidden unshared nodes
            // stay filtered out.
            return true;
        }
    }
}
