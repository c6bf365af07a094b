/*
 * Pairs a source key, a target key and an action scope; target and scope must be non-null.
 */
package app.ui;

public class NotificationEntry
{
    public NotificationEntry(final ElementKey source, final ElementKey target, final ActionScope kind) {
        assert target != null;
        assert kind != null;
        this.target = target;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public int hashCode() {
        // Source is left out of hashing and equality, so entries differing only in source are
        // duplicates in a set.
        return this.target.hashCode() ^ this.kind.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        final NotificationEntry notificationEntry = (NotificationEntry)o;
        return notificationEntry.target.equals(this.target) && notificationEntry.kind == this.kind;
    }

    public ElementKey target;
    public ElementKey source;
    public ActionScope kind;
}
