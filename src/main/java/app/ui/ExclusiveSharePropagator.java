/*
 * Pushes the shared node's current key down to this node's children through propagateTo;
 * propagating with one member skipped is not supported and throws DataException.
 */
package app.ui;

public class ExclusiveSharePropagator extends PermissionPropagator {

	public ExclusiveSharePropagator(ItemGroup node, FolderKeys nodeCtx) {
		super(node, nodeCtx);
	}
	
	public void propagate(Resolver resolv) {
		propagateTo(resolv, new KeyOnlyNode(((SharedNode)context).getCurrentKey()));
	}

	protected void propagateExcept(Resolver resolv, ElementKey skip) {
		throw new DataException();
	}
}
