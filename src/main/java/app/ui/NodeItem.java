/*
 * Typed view of a SyncElement whose element is an ExtendedItem, exposing its contact list, keys
 * and owner. Each event on it is also fired on the owner's secured entry, which is looked up by
 * owner key through ItemManager.
 */
package app.ui;

import java.util.ArrayList;

/**
 * SyncElement whose element is an ExtendedItem (a user's friend info).
 */
public class NodeItem extends SyncElement {
	
	public NodeItem(KeyPair key) {
		super(key);
	}

	public ExtendedItem getItem() {
		return (ExtendedItem) super.getElement();
	}

	/**
	 * The base handling runs first; an ItemException while firing on the owner's entry is dropped.
	 */
	public void onEvent(Element2 element, EventType type, Object source) throws ItemException {
		super.onEvent(element, type, source);
		try {
			this.getSecuredEntry().fireEvent(type, source);
		} catch(ItemException e) { }
	}

	/**
	 * The user this info belongs to: the secured entry of the info's owner, as for an item.
	 */
	public SecuredEntry getSecuredEntry() throws ItemException {
		return (SecuredEntry) ItemManager.getInstance().getItemRef(new KeyPair(getOwnerKey()));
	}

	public AbstractItemNode getParentItem() {
		return (AbstractItemNode) ItemManager.getInstance()
				.getItemRefForParent(getItem()
				.getOwnerKey(), getItem().getTargetKey());
	}

	/**
	 * The root is the contact in field 1 of the item's contact list.
	 */
	public EmailContact getRoot() {
		return (EmailContact) getItem().getContactList().getContact(
				(byte) 1);
	}

	public ArrayList getChildren(SecuredEntry entry) {
		return Item.createWrappers(entry, getItem().getKeys());
	}

	/**
	 * Starts a ResultMessage only when the given list differs, by equals, from the item's current
	 * one.
	 */
	public void navigateTo(ContactList current) {
		if (!current.equals(getItem().getContactList()))
			new ResultMessage(getItem(), current).watch();
	}

	public Contact getChild(byte field) {
		return getItem().getContactList().getContact(field);
	}

	public Contact[] getChildren() {
		return getItem().getContactList().getContacts();
	}

	@Override
	public Element2 getElement() {
		return getItem();
	}
}
