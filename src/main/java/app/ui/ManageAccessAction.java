/*
 * Transaction that edits a group's member names and roles and, for a private group, its password,
 * and cancels when nothing changed. It locks the group and asks only for the manage-access
 * permission. performWork applies the target and each member edit through the group engine, ORing
 * every change result into didSomething. Only the first constructor sets the member arrays and
 * target, and the body serialises none of the fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ManageAccessAction extends Transaction2 {

	private ElementKey[]  elementKeys;
	private String[] names;
	private GroupRole[] groupRoles;
	private ElementKey target;
	private Password password;
	private boolean shareOnly;

	/**
	 * memberKeys, names and roles are parallel arrays read by index, so names and roles must be at
	 * least as long as memberKeys.
	 */
	public ManageAccessAction(GroupElement group, ElementKey[] memberKeys, String[] names, GroupRole[] roles,
							   ElementKey target, Password password, boolean update) {
		this(group, password, update);
		elementKeys = memberKeys;
		this.names = names;
		groupRoles = roles;
		this.target = target;
	}
	
	public ManageAccessAction(GroupElement target, Password newPassword, boolean shareOnly) {
		super(target);
		
		this.password = newPassword;
		this.shareOnly = shareOnly;
		
	}
	
	@Override
	protected Permission[] collectLockKeys(Element2[] drs) {
		return 	new Permission[] {Permission.MANAGE_ACCESS_RIGHTS};
	}

	@Override
	protected void performWork(ExtrasHolder job) throws MissingIdException, LocalFileType, CancelledException, ElementSecurityException {
		
		boolean didSomething = false;

		GroupElement ownFolder = (GroupElement) job.getOriginalLocks()[0];
		
		GroupEngine engine = ownFolder.getEngine();
		
		// Make modifications to the group members
		if (target != null) {			
			// The target is applied first. Member edits run only when target is non-null, so
			// member arrays passed without a target have no effect.
			didSomething = engine.applyTarget(ownFolder.getOwnKey(), ownFolder.ensureKey(), target);
			
			// The caller's own rights supply the cipher that each role change uses.
			GroupMember ownRights = ownFolder.getDefaultKey(true);

			for (int i=0; i < elementKeys.length; i++) {
				GroupMember groupMember = ownFolder.getKeyFor(elementKeys[i], true);

				// |= still evaluates every rename and role change, so all members are edited even
				// after one of them reports a change.
				didSomething |= groupMember.rename(names[i]);
				didSomething |= groupMember.changeRole(groupRoles[i], ownRights.getCipher());
			}
		}
		
		
		// On a private group the password is set on the folder data. The engine receives it as the
		// group key only when shareOnly is true, and null otherwise.
		if (ownFolder.isPrivate()) {
							
			// Set new password used to unlock data for group members
			didSomething |= ownFolder.getFolderData().setPassword(password);
			
			// Set new group password
			didSomething |= engine.applyKey(ownFolder.getOwnKey(), shareOnly ? password : null);
		
		}

		// When no change is reported, the transaction becomes a cancel. For example, a non-private
		// group with a null target.
		if (!didSomething)
			throw new CancelledException();
	}

	@Override
	public short getType() {
		return 180;
	}

	public ManageAccessAction() {}

	@Override
	public int readBody(ByteBuffer bb) {
		
		int pos = super.readBody(bb);

		byte count = bb.get();
		for (int i = 0; i < count; i++){
			int type = Codec2.readChunkLength(bb);
			int fid = bb.getInt();
			int start = bb.position();

			addChunk(bb, type, fid, pos);

			skipChunkRemainder(bb, start, type, fid);
				
		}
		return pos + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {

		int pos = super.writeBody(bb);
		byte flags = 0;
		int start = writePlaceholder(bb);

		
			
		writeLevels(bb, flags, start, pos);

		return pos + 1;
	}


}
