package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds actions for testing and debugging the app.
 * 
 */
public class MiscMenu extends AdminAction {
    /**
     * The debug menu label comes from the message key.
     */
    public AdminAction createDebugAction() {
        return super.initSubmenu(ServiceLocator.getUi().getMainFacade(), Messages2.getString("MiscDebugMenuAction.0"), null); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    @Override
    public List getChildren() {
        final MainFacade facade = getMainFacade();
        final List items = new ArrayList();
        // When restoreMode is set, the menu shrinks to network stats, packet loss, clear cache and
        // refresh, plus Admin Properties during a session.
        if (!Flags.restoreMode)
        	items.add(new CryptreeDebugAction().initFacadeOnly(facade, getSelectionSource()));

        // Added whether or not restoreMode is set.
        items.add(new NetworkStatsAction().initFacadeOnly(facade, getSelectionSource()));

        if (!Flags.restoreMode) {
            items.add(new WorldMapAction().initFacadeOnly(facade, getSelectionSource()));
            items.add(new WakeTransfersAction().initFacadeOnly(facade, getSelectionSource()));
            items.add(new DebugExceptionAction().initFacadeOnly(facade, getSelectionSource()));
        }

        items.add(new PacketLossMeterAction().initFacadeOnly(facade, getSelectionSource()));

        if (!Flags.restoreMode) {
            items.add(new ShowFileMetadataAction().initFacadeOnly(facade, getSelectionSource()));
            items.add(new FindItemByKeyAction().initFacadeOnly(facade, getSelectionSource()));
            // This action is given no view state.
            items.add(new LinkAction2().initFacadeOnly(facade, null));
            items.add(new ResetPerspectivePrefsAction(this).initFacade(facade, "Reset Perspective Preferences", getSelectionSource())); //$NON-NLS-1$

            // The user link actions appear only for a single selected CloudBox.
            if ((getSelection().isSingle()) && (getSelection().getSingleEntry() instanceof CloudBox)) {
                final CloudBox u = (CloudBox) getSelection().getSingleEntry();
                items.add(new ListLinkedUsersAction(this, u).initFacade(facade, "List linked Users", getSelectionSource())); //$NON-NLS-1$
                items.add(new UnlinkUserAction(this, u).initFacade(facade, "Unlink User", getSelectionSource())); //$NON-NLS-1$
            }
        }

        if (Flags.restoreMode) {
            items.add(new ClearCacheAction().initFacadeOnly(facade, getSelectionSource()));
            items.add(new RefreshViewAction().initFacadeOnly(facade, getSelectionSource()));

            // Admin Properties is offered only while a user session is active.
            if (UserServices.sessionActive)
            	items.add(new FilePropertiesAction().initFacade(facade, "Admin Properties", getSelectionSource())); //$NON-NLS-1$
        }

        return items;
    }

}
