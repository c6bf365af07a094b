/*
 * Handles the fetch that RelationManager starts for a group admin when the other side declines. A
 * deleted element is reported to the config's invite-error handler. An updated element starts a
 * membership watch whose kind depends on the target key's type.
 */
package app.ui;

class InviteCallback implements ElementCallback {
    final RelationManager manager;

    private final Membership admin;
    private final Relation pend;
    private final ElementKey target;
    private final ElementKey targetRef;

    InviteCallback(RelationManager manager, Membership membership, Relation pend, ElementKey target, ElementKey targetRef) {
        this.manager = manager;
        this.admin = membership;
        this.pend = pend;
        this.target = target;
        this.targetRef = targetRef;
    }

    public void onErrorReceived(ElementException exception) {
        if (exception instanceof ElementDeletedException)
            Services2.getConfig().handleInviteError(admin, pend, exception.getObjectId());
    }

    public void onElementVerified(Element2 description) {

    }

    public void onElementUpdated(Element2 ped) {
        // Assumes the fetched element is a PageEntry; any other Element2 makes the cast throw
        // ClassCastException.
        PageEntry pe = (PageEntry) ped;

        // Type 12 targets get a MembershipSetupOp and all others a MembershipOp. Both receive the
        // same target, page entry and ref.
        if (target.getType() == 12) {
            MembershipSetupOp msc = new MembershipSetupOp(target, pe, targetRef);

            msc.watch();
        } else {
            MembershipOp ms = new MembershipOp(target, pe, targetRef);
            ms.watch();
        }
    }
}
