package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a submenu listing all available actions for sharing selected
 * folders.
 */
public class FileShareSubmenuAction extends AdminAction {

    /**
     * {@inheritDoc}
     */
    @Override
    public AdminAction createSubmenu(final MainFacade mfacade, final ViewState selsource) {
        return super.initSubmenu(mfacade, ActionSet.FILE_SHARE_SUBMENU, selsource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkEnabled() {
        // Applicable only when the selection resolves to folder link access; a ErrorEvent
        // from that lookup hides the submenu.
        try {
            final FolderLinkAccess sfa = AccessControlDialogFacade.fromSource(getSelection());
            return true;
        } catch (final ErrorEvent ex) {
            return false;
        }
    }

    @Override
    public String getName() {
        // A single remote folder keeps the fixed submenu name. Otherwise the owner's name goes
        // into the label with '&' doubled, so SWT shows it literally instead of as a mnemonic
        // marker. On ErrorEvent the fixed name is used.
        if ((!getSelection().isSingle() || !(getSelection().getSingleEntry() instanceof RemoteFolder))) {
            try {
                final FolderLinkAccess sfa = AccessControlDialogFacade.fromSource(getSelection());
                return Messages2.getString("FileShareAction.ShareSubMenuName", //$NON-NLS-1$
                        sfa.getOwnerName().replaceAll("&", "&&")); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (final ErrorEvent e) {
                // do nothing
            }
        }
        return ActionSet.FILE_SHARE_SUBMENU;
    }

    @Override
    public List getChildren() {
        final List list = new ArrayList();
        final Action2 shareweb = new ShareOnWebAction().initFacadeOnly(getMainFacade(), getSelectionSource());
        if (shareweb.isEnabled()) {
            list.add(shareweb);
        }
        final Action2 sharefriends = new ShareWithFriendsAction().initFacadeOnly(getMainFacade(),
                getSelectionSource());
        if (sharefriends.isEnabled()) {
            list.add(sharefriends);
        }
        final Action2 sharenotes = new ShareMakePrivateAction().initFacadeOnly(getMainFacade(),
                getSelectionSource());
        if (sharenotes.isEnabled()) {
            list.add(sharenotes);
        }
        // The file-share action comes last, after a separator item, and only when enabled.
        // Disabled share entries are left out entirely.
        final Action2 fsf = getMainFacade().getActionLibrary().getFileShareAction(getSelectionSource());
        if (fsf.isEnabled()) {
            list.add(new EmptyMenuItem().initFacadeOnly(getMainFacade(), getSelectionSource()));
            list.add(fsf);
        }
        return list;
    }
}
