/*
 * Refreshes a group-backed element's key and pushes the new key down to the children through
 * propagateTo; propagating with one member skipped throws DataException.
 */
package app.ui;

public class GroupPropagator extends PermissionPropagator {

	public GroupPropagator(GroupElement node, FolderKeys nodeCtx) {
		super(node, nodeCtx);
	}

	public void propagate(Resolver resolv) throws DefaultError, ElementSecurityException {
		GroupElement node = (GroupElement)this.node;
		assert(node.isGroupBacked());
		Key2 newkey = node.refreshKey();
		propagateTo(resolv, new KeyOnlyNode(newkey));
	}

	protected void propagateExcept(Resolver resolver, ElementKey skip) {
		throw new DataException();
	}
}
