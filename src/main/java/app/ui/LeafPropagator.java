/*
 * Propagator for a node that passes no keys down: propagateTo throws DataException and
 * propagateExcept does nothing, so the inherited propagate only prepares the target's definition.
 */
package app.ui;

public class LeafPropagator extends PermissionPropagator {

	public LeafPropagator(LinkedFolder shdArchive, FolderKeys archiveCtx) {
		super(shdArchive, archiveCtx);
	}
	
	public void propagateTo(Resolver resolv, AccessContext gear) {
		throw new DataException();
	}

	protected void propagateExcept(Resolver resolver, ElementKey skip) {
	}
}
