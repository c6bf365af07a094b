/*
 * Releases image resources when the watched widget is disposed. The three handles given at
 * construction are always disposed. The owner's four icon fields are disposed only when set, and
 * each is nulled afterwards.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ResourceDisposeListener2 implements DisposeListener {
    final AccessControlPanel owner;

    private final ImageHandle resourceA;

    private final ImageHandle resourceB;

    private final ImageHandle resourceC;

    ResourceDisposeListener2(AccessControlPanel owner, ImageHandle resourceA, ImageHandle resourceB,
        ImageHandle resourceC) {
        super();
        this.owner = owner;
        this.resourceA = resourceA;
        this.resourceB = resourceB;
        this.resourceC = resourceC;
    }

    public void widgetDisposed(DisposeEvent e) {
        // These three handles get no null check, so they must be non-null when the listener is
        // built.
        resourceA.dispose();
        resourceB.dispose();
        resourceC.dispose();
        // Nulling each owner field after disposal stops a repeated dispose event from disposing
        // the same icon twice.
        if (owner.privateIcon != null) {
            owner.privateIcon.dispose();
            owner.privateIcon = null;
        }
        if (owner.inheritedPrivateIcon != null) {
            owner.inheritedPrivateIcon.dispose();
            owner.inheritedPrivateIcon = null;
        }
        if (owner.friendIcon != null) {
            owner.friendIcon.dispose();
            owner.friendIcon = null;
        }
        if (owner.inheritedFriendIcon != null) {
            owner.inheritedFriendIcon.dispose();
            owner.inheritedFriendIcon = null;
        }
    }
}
