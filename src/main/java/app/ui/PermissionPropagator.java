package app.ui;

import java.util.ArrayList;

public class PermissionPropagator {
	protected LinkedFolder node;
	protected FolderKeys context;
	
	public PermissionPropagator(LinkedFolder node, FolderKeys nodeCtx) {
		this.node = node;
		this.context = nodeCtx;
	}
	
	/**
	 * Readies this node's keys before the child childId is rekeyed under them: a node that is not
	 * readable yet is unlocked from the element it points to, through the resolver.
	 */
	public void prepareFor(Resolver resolver, ElementKey childId) throws ElementSecurityException {
		if (!node.isReadable()) {
			node.unlockFrom(node.resolveIn(resolver));
		}
	}

	/**
	 * Prepares the shared target's definition for this node, then rekeys all matching links except
	 * the target itself.
	 */
	public void propagate(Resolver resolv) throws DefaultError, ServiceException2, ElementSecurityException {
		AbstractNode target = (AbstractNode)resolv.fetch(null, node.getTargetRef());
		target.getDefinition().prepareFor(resolv, node.getId());
		propagateExcept(resolv, target.getKey());
	}
	
	/**
	 * The definition is prepared and the node marked dirty before rekeying. Unloaded links are
	 * first opened with the power key so applyKey can reach their folder data.
	 */
	protected void propagateExcept(Resolver resolver, ElementKey skip) throws ServiceException2, ElementSecurityException {
		AbstractNode shared = (AbstractNode)resolver.fetch(null, new KeyPair(node.getOwnerKey(), node.getTargetKey()));
		shared.getDefinition().prepareFor(resolver, node.getId());
		node.markDirty();
		context.rekeyFolder(node.getCipher(), shared.getTreeContext());
		
		LinkedFolder link;
		ArrayList list = 
			node.getAccessRights().pairUpSkipping(
				resolver, shared, shared.getOwnerKey(),
				TypeCodes.simpleTypes);
		for( int i = 0; i < list.size(); ++i ) {
			link = (LinkedFolder)list.get(i);
			// the excluded member is left as it is
			if( skip != null && link.getId().equals(skip) )
				continue;
			
			if( !link.isLoaded() )
				try {
					link.getFolderData().decryptWithPowerKey(link, context.getKey());
				} catch (AlreadyUnlockedException e) {
					throw new ServiceException2(e);
				}
			assert(link.isLoaded());

			link.getFolderData().rekey(link.getCipher(), context);
		}
	}
	

	/**
	 * Folders get the new key applied; other children have this node's folder data
	 * propagated to them in turn (propagateTo).
	 */
	public void propagateTo(Resolver resolv, AccessContext gear) {
		context.rekey(node.getCipher(), gear);
		node.markDirty();

		LinkedFolder link;
		ArrayList list = 
			node.getAccessRights().pairUpSkipping(
				resolv, node, node.getOwnerKey(),
				TypeCodes.simpleTypes);
		for( int i = 0; i < list.size(); ++i ) {
			link = (LinkedFolder)list.get(i);
			if( link.isFolder() )
				link.getFolderData().rekey(link.getCipher(), context);
			else
				link.getDefinition().propagateTo(
					resolv, node.getFolderData());
		}
	}
}
