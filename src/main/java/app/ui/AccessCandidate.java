package app.ui;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an entity that can potentially get access to a folder.
 */
public abstract class AccessCandidate {

	private static final Logger log = LoggerFactory.getLogger( AccessCandidate.class );
	
	/**
	 * A human-readable name. If two AccessCandidate have the same name but are
	 * different entities then the name MUST be made unique; see also
	 * {@link #getNameUnqualified getNameUnqualified()}.
	 */
	
	protected AccessControlDialogFacade dialog;
	protected SecurableItem target;
	private final RemoteFolder folder;
	private ActivateAccessCommand grant;
	private boolean granted;
	private final boolean nameUnqualified;
	private final boolean initiallyGranted;
	
	/**
	 * Both sets are checked against the target's ref. Membership in either one means access was
	 * granted when the dialog opened.
	 */
	public AccessCandidate(AccessControlDialogFacade dialog, SecurableItem target, RemoteFolder folder, Set pendingMembers, Set pendingGroups) {
		this.dialog = dialog;
		this.folder = folder;
		this.target = target;
		initiallyGranted = pendingGroups.contains(target.getRef()) || pendingMembers.contains(target.getRef());
		// A candidate granted only through a group is qualified. It gets the name suffix, and
		// setGranted cannot change it.
		nameUnqualified = !initiallyGranted || pendingMembers.contains(target.getRef());
		granted = getInitiallyGranted();
	}

	public final String getName() {
		// The suffix keeps group-only grantees apart from the same entity's direct entry.
		return getNameUnqualified() ? getSimpleName() : (getSimpleName() + dialog.getNameSuffix());
	}
	
	public abstract CellValue getIcon();
		
	/**
	 * A human-readable ("simple") name. This given name can be used as long as
	 * it is unqualified; otherwise a unique name must be derived.
	 */
	
	public abstract String getSimpleName();

	/**
	 * By default nothing overlaps; subclasses may override this.
	 */
	public boolean overlaps(AccessCandidate other) {
		return false;
	}
	
	/**
	 * Tells if the {@link #getName name} can be used as unique identifier in
	 * its unqualified form.
	 */
	
	public final boolean getNameUnqualified() {
		return nameUnqualified;
	}
	
	/**
	 * Tells if the entity backed by this AccessCandidate initially had access
	 * to the folder when the sharing dialog was shown. If this is true then the
	 * access must be removed if the user unselects the candidate; see
	 * {@link #isGranted()} for the current selection status.
	 */
	
	private final boolean getInitiallyGranted() {
		return initiallyGranted;
	}
	
	/**
	 * Tells if the entity backed by this AccessCandidate can get access to the
	 * shared folder.
	 */
	
	public boolean isGranted() {
		return granted;
	}
	
	/**
	 * Calls are ignored for qualified candidates, so their grant stays as it was at the start.
	 */
	public void setGranted(boolean v) {
		if (getNameUnqualified())
			granted = v;
	}

	/**
	 * Call this to apply a user's selection for this candidate. In case of an
	 * error, it is logged.
	 * 
	 * @return <code>true</code> iff ActivateAccessCommand must be inspected
	 */
	
	public boolean applyGrant() {
		// Nothing happens when the selection is unchanged. Granting stores the command and returns
		// true. Revoking, or an ItemException that is only logged, returns false.
		if (granted != getInitiallyGranted())
			try {
				if (granted) {
					grant = folder.createFileView(target.getKey());
					// The command stays available through getGrant until the next successful
					// grant.
					return true;
				}
				
				folder.revokeAccess(target);
			}
			catch (ItemException error) {
				log.warn("grant Access", error);
			}
		return false;
	}
	
	/**
	 * Returns the value from an {@link #applyGrant()} call.
	 */
	
	public ActivateAccessCommand getGrant() {
		return grant;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			// Equality and hashCode both rest only on the target key, so list.contains treats two
			// candidates for the same key as duplicates.
			if (((AccessCandidate)o).target.getKey().equals(target.getKey()))
				return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return target.getKey().hashCode();
	}
	
	public abstract String getType();
	
	public boolean isContact() { return false; }
}
