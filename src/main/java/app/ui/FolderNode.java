/*
 * Wraps a GroupRecord element as a sync node that exposes the group's members. onEvent runs the
 * base handling first and then forwards the event type to the group's GroupFolder when a lookup by
 * group id finds it. loadItems builds one WrappedItem per key: keys in the first partition go to
 * the writer list and keys in the second go to the reader list. Each item is created against that
 * same GroupFolder lookup and gets a RelationValue listener bound to this node and its resolved
 * user.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FolderNode extends SyncElement
{
	public FolderNode(KeyPair keyPair) {
		super(keyPair);
	}
	
	public GroupRecord getFolder() {
		return (GroupRecord) super.getElement();
	}
	
	@Override
	public void onEvent(Element2 source, EventType type, Object param) throws ItemException {
		super.onEvent(source, type, param);
		try {
			// Lookup failures are swallowed below, so only the base handling applies; a null
			// folder just skips forwarding.
			GroupFolder gnode = (GroupFolder)ItemManager.getStore().findItem(getFolder().getGroupId());
			if (gnode != null)
				gnode.addItem(type);
		}
		catch (ItemException eio) {}
	}
	
	@Override
	public AbstractItemNode getRootItem() {
		return ItemManager.getRootStore();
	}
	
	public GroupMember getRootNode() {
		return getFolder().getMember(getFolder().getOwnerId());
	}

	public GroupMember getNodeFor(ElementKey descriptor) throws ItemException {
		// A descriptor with no role in the folder yields null rather than an exception.
		Envelope re = getFolder().getRole(descriptor);
		if (re == null)
			return null;
		else
			return getFolder().getMember(re.getTargetKey());
	}
	
	protected void loadItems(ArrayList writers, ArrayList reader) {
		Collection[] m = getFolder().partitionKeys();

		// A key whose item cannot be created is skipped silently, so either list may end up
		// shorter than its partition.
		for(Iterator i=m[0].iterator(); i.hasNext(); ) {
			ElementKey elementKey = (ElementKey)i.next();
			
			try {
				WrappedItem wi = createItem(elementKey);
				writers.add(wi);
			}
			catch (ItemException ex) {}
		}
		
		for(Iterator i=m[1].iterator(); i.hasNext(); ) {
			ElementKey elementKey = (ElementKey)i.next();
			
			try {
				WrappedItem wi = createItem(elementKey);
				reader.add(wi);
			}
			catch (ItemException ex) {}
		}
		
	}
	
	/**
	 * The group folder the members are listed in, looked up as onEvent does; null when it is not
	 * loaded.
	 */
	private ContainerProvider getCurrentContext() throws ItemException {
		return (GroupFolder) ItemManager.getStore().findItem(getFolder().getGroupId());
	}

	private WrappedItem createItem(ElementKey elementKey)  throws ItemException{
		WrappedItem wi = new WrappedItem(getCurrentContext(), elementKey);
		wi.setListener(new RelationValue(this, (RemoteUser)wi.resolveNode()));
		
		return wi;
	}
	
	public Collection getChildren() {
		return getFolder().getMembers();
	}
	
	public boolean hasChildren() {
		return getFolder().isDefaultCurrent();
	}
	
	public boolean isSingleItem() {
		// True only when hasChildren holds and exactly one extra id exists.
		if (hasChildren() && getFolder().getExtraIds().length == 1)
			return true;
		
		return false;
	}
	
	@Override
	public Element2 getElement() {
		return getFolder();
	}
}
