/*
 * Base of backlog entries. Each entry takes a rising id from OperationBacklog.nextSequence and an
 * expiration time that its subclass computes.
 */
package app.ui;

abstract class PendingChange {
    final long id;

    long expirationTime;
    final OperationBacklog owner;

    public PendingChange(OperationBacklog owner, long expirationTime) {
	this.owner = owner;
	this.id = OperationBacklog.nextSequence.incrementAndGet();
	this.expirationTime = expirationTime;
    }

    public abstract boolean matches(Path path);
}
