/*
 * Backs the dialog that sends a friend request to a remote user. The main constructor refuses the
 * current root user and keeps the target and its display name for the header. sendRequest falls
 * back to a default text built from the local user's name and identifier. It then sends the
 * message with an AddFriendCallback that shows success or forwards the failure to the callback
 * field. Each image getter creates its handle on first use and reuses it, and disposeIcons
 * releases every handle and resets it to null.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddFriendDialogFacade extends DialogFacade {

    private static final Logger log = LoggerFactory.getLogger(AddFriendDialogFacade.class);

    private String sampleName;

    private RemoteUser friend;

    private CellValue byNameImage;

    private CellValue byIdImage;

    private CellValue defaultImage;

    private CellValue friendImage;

    private ImageHandle byNameIcon;

    private ImageHandle byIdIcon;

    private ImageHandle defaultIcon;

    private ImageHandle friendIcon;

    private ImageHandle subjectIcon;

    /**
     * Package-visible so AddFriendCallback can forward request errors to it.
     */
    FailureReporter callback;

    public AddFriendDialogFacade(FailureReporter callback, RemoteUser friend) throws ItemException {
        super(new FooterPane(Messages2.getString("AddFriendDialogFacade.2"), Messages2.getString("AddFriendDialogFacade.3")));
        this.callback = callback;
        // The comparison is by reference: sending a friend request to the logged-in root user
        // itself is refused with ItemException.
        if (friend != ItemManager.getCurrentRoot()) {
            sampleName = friend.getDisplayName();
            this.friend = friend;
        } else {
            throw new ItemException();
        }
    }

    /**
     * Looks up a country flag for the name and returns null when none is found. The handle is
     * created on the first call that finds a value and reused by later calls until disposeIcons
     * clears it.
     */
    public Image getImageByName(String name) {
        byNameImage = FileIcons.getCountryFlag(name);
        if (byNameImage == null) {
            return null;
        }
        if (byNameIcon == null) {
            byNameIcon = byNameImage.createHandle();
        }
        return byNameIcon.getImage();
    }

    /**
     * Same lazy-handle pattern as getImageByName, using the friend's thumbnail.
     */
    public Image getFriendImage() {
        friendImage = FileIcons.getThumbnail(friend, false);
        if (friendImage == null) {
            return null;
        }
        if (friendIcon == null) {
            friendIcon = friendImage.createHandle();
        }
        return friendIcon.getImage();
    }

    /**
     * Same lazy-handle pattern, using the icon returned for the numeric id.
     */
    public Image getImageById(int id) {
        byIdImage = FileIcons.getGenderIcon(id);
        if (byIdImage == null) {
            return null;
        }
        if (byIdIcon == null) {
            byIdIcon = byIdImage.createHandle();
        }
        return byIdIcon.getImage();
    }

    /**
     * Same lazy-handle pattern for the info icon.
     */
    public Image getDefaultImage() {
        defaultImage = FileIcons.getInfoIcon();
        if (defaultImage == null) {
            return null;
        }
        if (defaultIcon == null) {
            defaultIcon = defaultImage.createHandle();
        }
        return defaultIcon.getImage();
    }

    /**
     * Fills only the sample name shown in the header; friend and callback are left unset.
     */
    public AddFriendDialogFacade() {
        sampleName = "Manfred Mustermann";
    }

    public RemoteUser getFriend() {
        return friend;
    }

    /**
     * A null or empty message is replaced by getDefaultText(), which can itself be empty. The
     * callback's shell is the parent of the listener control's shell, so getListener() must be a
     * HeaderListener here. An ItemException from reading the names or sending is wrapped in an
     * ErrorEvent.
     */
    public void sendRequest(String message) throws ErrorEvent {
        if (message == null || message.length() == 0) {
            message = getDefaultText();
        }
        try {
            String displayName = friend.getDisplayName();
            String id = friend.getNameString();
            Shell shell = (Shell) ((HeaderListener)getListener()).getControl().getShell().getParent();
            friend.sendMessage(new AddFriendCallback(this, shell, displayName, id), message);
        } catch (ItemException exc) {
            throw new ErrorEvent(Messages2.getString("Error.AddFriendDialogFacade.10"), exc);
        }
    }

    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(getSampleName(), Messages2.getString("AddFriendDialogFacade.sendrequest", getSampleName()) + "\n" + Messages2.getString("InviteToGroupDialogFacade.TextLimitation"));
    }

    @Override
    public String getTitle() {
        return Messages2.getString("AddFriendDialogFacade.6");
    }

    private String getSampleName() {
        return sampleName;
    }

    /**
     * Builds the request text from the local root's display name and identifier. An ItemException
     * gives an empty string. A null anywhere in that chain also gives an empty string and is
     * logged.
     */
    public String getDefaultText() {
        try {
            String text;
            String userId;
            RemoteUser localUserRoot = ItemManager.getCurrentRoot();
            String displayName = localUserRoot.getDisplayName();
            userId = localUserRoot.getUserInfo().getRoot().getIdentifier();
            text = Messages2.getString("AddFriendDialogFacade.DefaultText", displayName, userId);
            return text;
        } catch (ItemException exc) {
            return "";
        } catch (NullPointerException exc) {
            log.error("getDefaultInvitationText", exc);
            return "";
        }
    }


    /**
     * Creates a new handle on each call and keeps the latest one in subjectIcon for disposeIcons.
     */
    public Image getIcon() {
        CellValue icon = FileIcons.getIconOrFallback(friend);
        subjectIcon = icon.createHandle();
        return subjectIcon.getImage();
    }

    @Override
    public void disposeIcons() {
        // Runs super first, then disposes each handle that was created. The null checks cover
        // getters that were never called. Resetting to null lets a later getter create a fresh
        // handle.
        super.disposeIcons();
        if (byNameIcon != null) {
            byNameIcon.dispose();
            byNameIcon = null;
        }
        if (byIdIcon != null) {
            byIdIcon.dispose();
            byIdIcon = null;
        }
        if (defaultIcon != null) {
            defaultIcon.dispose();
            defaultIcon = null;
        }
        if (friendIcon != null) {
            friendIcon.dispose();
            friendIcon = null;
        }
        if (subjectIcon != null) {
            subjectIcon.dispose();
            subjectIcon = null;
        }
    }

}
