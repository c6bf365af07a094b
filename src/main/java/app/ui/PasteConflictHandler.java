/*
 * Selector that decides what to do with each pasted item whose name already exists in the target
 * folder, and remembers the answers. Names map to the incoming nodes. onMatched asks about clashes
 * found in the folder's index links, and getLockMode asks about each locked item, locking it as a
 * target only when the answer is REPLACE. Decisions are stored by incoming node key for getResult.
 * The access-right keys of replaced items are gathered for getReplacedFolders.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public class PasteConflictHandler extends TypedSelector {

	private DefaultConflictHandler resolver;
	private HashMap existing;
	private HashMap results;
	private ArrayList replaced;

	public PasteConflictHandler(DefaultConflictHandler resolver, ElementKey folderKey, Name[] names, ItemNode ... targets) {
		super(folderKey, true, TypeCodes.fileTypes);
		this.resolver = resolver;
		this.existing = new HashMap();
		results = new HashMap ();
		replaced = new ArrayList ();

		for (int i = 0; i < targets.length; i++) {
			// Without a names array each target is keyed by its own schema. With one, names[i]
			// keys targets[i], so names must be at least as long as targets. When two targets
			// share a name, only the last is kept.
			existing.put(names == null ? targets[i].schema() : names[i], targets[i]);
		}
	}
	
	@Override
	protected void onMatched(Element2 dr) {

		ItemSet source = ((AbstractNode)dr).getIndex();
		
		if (source != null) {
			for (ExtendedRecord2 nextLink : source.allEntries()) {
				// Index entries with no matching pasted name are ignored. A match records the
				// decision under the pasted node's key.
				ItemNode node = (ItemNode) existing.get(nextLink.getExtension());
				if (node != null) 
					results.put(node.key(), resolveExisting(nextLink, node));
			}
		}

	}
	
	@Override
	public void fail(ElementException ex) throws ElementException {
		// Deleted and never-existing elements are tolerated silently; any other error propagates.
		if (!(ex instanceof ElementDeletedException) && !(ex instanceof ElementNeverExistedException)) {
			throw ex;
		}
	}

	@Override
	public LockMode getLockMode(Element2 dr) {

		return shouldReplace(dr) ? LockMode.TARGET : LockMode.LOCK;
	}

	public boolean shouldReplace(Element2 dr) {
		
		ItemNode item = (ItemNode) dr;
		
		ItemNode existingNode = (ItemNode) existing.get(item.schema());
		// Deleted items, and items with no pasted counterpart, are never replaced. A decision made
		// here overwrites any earlier one from onMatched for the same pasted key.
		if (existingNode != null && !item.isDeleted()) {
			
			ConflictMode action = resolveBoth(item, existingNode);
	
			results.put(existingNode.key(), action);
			
			if (action == ConflictMode.REPLACE) 
				return true;
		}
		
		return false;
	}
	


	private ConflictMode resolveExisting(ExtendedRecord2 link, ItemNode existingNode) {
		
		// An index link carries no time or size, so zeros are passed and the write flag is true.
		return resolver.getDelegate().resolveConflict(link.getExtension(), link.getTargetKey(), 0, 0, existingNode.key(), existingNode.getUpdatedTime(), sizeOf(existingNode), true);
	}

	private ConflictMode resolveBoth(ItemNode item, ItemNode existingNode) {
	
		ConflictMode resolution = resolver.getDelegate().resolveConflict(item.schema(), item.key(), item.getUpdatedTime(), sizeOf(item), existingNode.key(), existingNode.getUpdatedTime(), sizeOf(existingNode), canWrite(item));
		
		if (resolution == ConflictMode.REPLACE) {
			
			// Before replacing, the item's access-right keys tagged with the union types are
			// collected.
			replaced.addAll(item.getAccessRights().listByTags(TypeCodes.unionTypes));
			
		} else if (resolution == ConflictMode.SKIP) {
			// do nothing
		}
		
		return resolution;
	}

	
	private boolean canWrite(Element2 dr) {
		try {
			// An error while reading inherited rights counts as no write permission.
			return dr.getInheritedRights().allows(Permission.WRITE);
		} catch (ElementException e) {
			return false;
		}
	}


	public ElementKey[] getReplacedFolders() {
		return (ElementKey[]) replaced.toArray(new ElementKey[replaced.size()]);
	}

	private long sizeOf(ItemNode node) {
		// Only file elements report a size; other nodes count as 0.
		return node instanceof FileElement ? ((FileElement) node).getSize() : 0;
	}

	public ConflictMode getResult(ElementKey k) {

		// Returns null when no decision was made for that key.
		return (ConflictMode) results.get(k);
	}


}
