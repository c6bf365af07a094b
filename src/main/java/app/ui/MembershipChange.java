/*
 * A one-shot access change that rekeys a linked folder to a member key and, depending on its
 * flags, adds or removes that member; it can be neither copied nor serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MembershipChange extends AclEntry {
	private Key2 member;
	private boolean pendingAdd, pendingRemove;
	
	public MembershipChange(ElementKey id, Key2 addMe, boolean add, boolean remove) {
		super(id, (byte) 3);
		member = addMe;
		pendingAdd = add;
		pendingRemove = remove;
	}
	
	/**
	 * A pending add is sent only after the rekey succeeds, and it is cleared once sent. If the
	 * rekey is refused, a pending remove is sent instead and the error is still rethrown. Not
	 * being logged in leaves the flag set.
	 */
	public void process(Element2 elem) throws DefaultError, NotLoggedInException, ElementSecurityException {
		LinkedFolder folder = (LinkedFolder)elem;
		try {
			folder.rekey(member);
			try {
				if( pendingAdd ) {
					new AddMemberCommand(elem.getKey(), member).watch();
					pendingAdd = false;
				}
			} catch(NotLoggedInException e) {
			}
		} catch(ElementSecurityException e) {
			if( pendingRemove ) {
				try {
					new RemoveMemberCommand(folder, member).watch();
					pendingRemove = false;
				} catch(NotLoggedInException e2) {
				}
			}
			throw e;
		}
	}

	public AclEntry copy() {
		throw new StoreException2();
	}
	
	public boolean equals(Object other) {
		if( !super.equals(other) )
			return false;
		MembershipChange mc = (MembershipChange)other;
		return mc.member.equals(member);
	}

	// SERIALIZABLE
	
	public void toBytes(ByteBuffer bb) {
		throw new StoreException2();
	}	
}
