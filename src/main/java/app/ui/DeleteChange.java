/*
 * A pending deletion of one path that also keeps the ManagedFile it concerns. It expires
 * owner.backlogDelay after construction and matches only an equal path.
 */
package app.ui;

final class DeleteChange extends PendingChange {
    private final Path target;
    final ManagedFile source;
    final OperationBacklog owner;

    public DeleteChange(OperationBacklog owner, Path target, ManagedFile source) {
	super(owner, System.currentTimeMillis() + owner.backlogDelay);
	this.owner = owner;
	this.target = target;
	this.source = source;
    }

    @Override
    public String toString() {
	return new StringBuffer("Delete[").append(target).append("]").toString();
    }

    @Override
    public boolean matches(Path path) {
	return target.equals(path);
    }
}
