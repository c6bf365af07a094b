/*
 * A pending rename from one path to another that expires owner.backlogDelay after construction.
 * matches compares against the destination, so the old path alone does not match.
 */
package app.ui;

final class RenameChange extends PendingChange {
    final Path fromId;
    private final Path toId;

    final OperationBacklog owner;

    public RenameChange(OperationBacklog owner, Path fromId, Path toId) {
	super(owner, System.currentTimeMillis() + owner.backlogDelay);
	this.owner = owner;
	this.fromId = fromId;
	this.toId = toId;
    }

    @Override
    public String toString() {
	return new StringBuffer("Rename[").append(fromId).append("->").append(toId).append("]")
		.toString();
    }

    @Override
    public boolean matches(Path path) {
	return toId.equals(path);
    }
}
