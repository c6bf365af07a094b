/*
 * A pending creation of one path. It expires owner.backlogDelay after construction and matches
 * only an equal path.
 */
package app.ui;

final class CreateChange extends PendingChange {
    private final Path target;

    final OperationBacklog owner;

    public CreateChange(OperationBacklog owner, Path target) {
	super(owner, System.currentTimeMillis() + owner.backlogDelay);
	this.owner = owner;
	this.target = target;
    }

    @Override
    public String toString() {
	return new StringBuffer("Create[").append(target).append("]").toString();
    }

    @Override
    public boolean matches(Path path) {
	return target.equals(path);
    }
}
