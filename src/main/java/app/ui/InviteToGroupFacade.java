/*
 * Joins the friends' display names with commas and records whether exactly one name was added.
 * Both the header and the final feedback text use these values. invite first asks for confirmation
 * when the group is hidden. It then issues one invite per friend against a shared latch, waits for
 * all of them, and shows a singular or plural success message.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Create, keep and perform the invitation to add users to a group. Handle the feedback.
 *
 */
public class InviteToGroupFacade extends DialogFacade {

    /**
     * Placeholder; the constructor replaces it with the group's own name.
     */
    private String groupName = Messages2.getString("InviteToGroupDialogFacade.0"); //$NON-NLS-1$

    private ImageHandle iconHandle;

    private ArrayList friends;

    private GroupFolder group = null;

    private String namesList;

    private boolean singular;

    public InviteToGroupFacade(GroupFolder group, ArrayList friends) throws ItemException {
        super(new FooterPane(Messages2.getString("InviteToGroupDialogFacade.2"), Messages2.getString("InviteToGroupDialogFacade.3"))); //$NON-NLS-1$ //$NON-NLS-2$
        groupName = group.getNameString();
        this.group = group;
        this.friends = friends;
        // Example: friends A and B give namesList "A, B" and singular false. A single friend gives
        // "A" and true. An empty list leaves namesList null and singular false.
        for (Iterator iterator = friends.iterator(); iterator.hasNext();) {
            RemoteUser element = (RemoteUser)iterator.next();
            if (namesList == null) {
                namesList = element.getDisplayName();
                singular = true;
            } else {
                namesList += ", " + element.getDisplayName(); //$NON-NLS-1$
                singular = false;
            }
        }
    }

    @Override
    public void disposeIcons() {
        super.disposeIcons();
        // iconHandle is set only by getIcon, so getIcon must have run before this call.
        iconHandle.dispose();
    }


    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(getGroupName(), Messages2.getString("InviteToGroupDialogFacade.addusers", getFriendNames()) +
                "\n" + Messages2.getString("InviteToGroupDialogFacade.TextLimitation"));
    }


    @Override
    public String getTitle() {
        return Messages2.getString("InviteToGroupDialogFacade.title", getGroupName());
    }


    public String getGroupName() {
        return groupName;
    }


    public String getFriendNames() {
        return namesList;
    }

    public boolean isSingular() {
        return singular;
    }

    public String getDefaultText() {
        return ""; //$NON-NLS-1$
    }


    public Image getIcon() {
        CellValue cv = FileIcons.getIconOrFallback(group);
        // Each call replaces iconHandle with a new handle; only the latest one is kept for
        // disposeIcons.
        iconHandle = cv.createHandle();
        return iconHandle.getImage();
    }


    public void invite(Shell shell, String invitationText) throws TaskAbortException, ErrorEvent {
        try {
            // A hidden group needs explicit confirmation. Declining throws TaskAbortException
            // before any invite is sent.
            if (group.isHidden()) {
                ShellDialogs ui = ServiceLocator.getUi();
                // The confirm dialog gets a null parent control when no listener is attached.
                Control c = getListener() != null ? ((HeaderListener)getListener()).getControl() : null;
                if (!ui.confirm(c,
                        Messages2.getString("Group.agecheck.title"),
                        Messages2.getString("Group.agecheck.msg2")))
                    throw new TaskAbortException();
            }
        } catch (ItemException exc) {
            throw new ErrorEvent(exc);
        }
        // The latch is sized to the friend count, and await() follows only after every invite
        // call has been issued.
        CompletionLatch latch = new CompletionLatch(friends.size());
        for (Iterator it = friends.iterator(); it.hasNext();) {
            RemoteUser element = (RemoteUser)it.next();
            try {
                // An ItemException ends the loop at this friend and is rethrown with their name.
                // Invites issued before it have already been sent, and the latch is not awaited.
                group.invite(latch, element.getKey(), invitationText);
            } catch (ItemException exc) {
                throw new ErrorEvent(Messages2.getString("Error.InviteToGroupDialogFacade.16", element.getNameText()), exc);
            }
        }
        latch.await();
        String message = "";
        // singular picks the one-name wording; an empty friend list falls to the plural text.
        if (isSingular()) {
            message = Messages2.getString("InviteToGroupDialog.InvitationFeedback.singular", getFriendNames(), getGroupName()); //$NON-NLS-1$
        } else {
            message = Messages2.getString("InviteToGroupDialog.InvitationFeedback.plural", getFriendNames(), getGroupName()); //$NON-NLS-1$
        }
        // Feedback appears over the parent of the given shell.
        showSuccess(shell.getParent(), message);
    }


}
