/*
 * Builds the state of a folder sharing dialog and applies it on confirmation. The constructor asks
 * the folder for its pending member and group ids and removes the folder's own entry, NONE and the
 * owner key from them. It then wraps each contact in a candidate, sorts the candidates into three
 * lists, and derives the public, private and isolated flags. The panel changes those flags, the
 * folder link and the candidates' selections. process() then turns them into transactions and
 * waits for all of them before it returns or throws.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A sharing dialog: extends and revokes access rights to a folder.
 */

public class AccessControlDialogFacade extends DialogFacade {
	
	/**
	 * The constructor always overwrites this default, with null when the folder has no display
	 * name.
	 */
	private String folderName = Messages2.getString("AccessControlDialogFacade.0");
	private final RemoteFolder folder;
	/**
	 * Password for the folder's secret link; null means no link is selected. process() creates a
	 * password view only while it is non-null.
	 */
	private Password folderLink;
	/**
	 * The share root's parent path; setFolderLink treats this value as "no folder link".
	 */
	private final Password publicLink;
	/**
	 * Holds ContactSetAccessCandidate entries; userCandidates and otherCandidates hold
	 * IdentityAccessCandidate entries, split by listFor.
	 */
	private final List contactCandidates;
	private final List userCandidates;
	private final List otherCandidates;
	/**
	 * Filled by folder.watch and then cleaned in the constructor; every candidate reads both sets
	 * to decide whether it was initially granted.
	 */
	private final HashSet groupIds;
	private final HashSet memberIds;
	private final AccessRightsChecker checker;
	/**
	 * Computed after the folder's own entry is removed but before NONE and the owner key are
	 * removed, so a set holding only those still counts as not isolated.
	 */
	private final boolean isolated;
	private UserSelectionPage panel;
	private boolean publicAccess;
	private boolean privateAccess;
	private final FolderKeys settings;
	private final MainFacade mainFacade;

	public AccessControlDialogFacade(FolderLinkAccess source, MainFacade mainFacade) throws ItemException, ErrorEvent {
		this.mainFacade = mainFacade;
		assert source.getFolder().getNode().canShare()
		:
			source.getFolder();

		source.getFolder().setFlags(0);
		
		folderName = source.getFolder().getDisplayName();
		if (folderName != null) {
			// For example, "A&B" becomes "A&&B", which shows one literal ampersand.
			folderName = folderName.replaceAll("&", "&&"); // avoid mnemonics
		}
		folder = source.getFolder();
		folderLink = folder.hasPasswordLink() ? folder.getParentPath() : null;
		publicLink = folder.getShareRoot().getParentPath();
		settings = folder.getNode().getFolderData();
		userCandidates = new ArrayList();
		otherCandidates = new ArrayList();
		contactCandidates = new ArrayList();
		groupIds = new HashSet();
		memberIds = new HashSet();
		Collection contacts = ItemManager.getRootStore().getContacts();
		checker = new AccessRightsChecker(folder);
		publicAccess = checker.isPublic();

		// Order matters: the sets must be cleaned before fillCandidates. Otherwise the owner or
		// NONE could mark a candidate as initially granted.
		folder.watch(memberIds, groupIds);
		groupIds.remove(folder.getSecuredEntry().getRef());
		isolated = groupIds.isEmpty() && !folder.getShareRoot().isPublic();
		memberIds.remove(ElementKey.NONE);
		groupIds.remove(ElementKey.NONE);
		memberIds.remove(ItemManager.getRootStore().getOwnerKey());
		groupIds.remove(ItemManager.getRootStore().getOwnerKey());
		fillCandidates(contacts, groupIds, memberIds);
		// Private only when nothing points outward: isolated, not public, no non-group linked
		// contacts at all, no pending ids and no folder link.
		privateAccess = isolated && !publicAccess && otherCandidates.isEmpty() && groupIds.isEmpty() && memberIds.isEmpty() && folderLink == null;
	}

	@Override
	public FacadeHeader createHeader() {
		return
			new
				FacadeHeader(Messages2.getString("AccessControlDialogFacade.folderName",folderName)
					,Messages2.getString("AccessControlDialogFacade.msgvisibility",folderName, 
						Messages2.markExternalLinks(Messages2.getString("AccessControlDialogFacade.guidelines",			 
							Messages2.createLink(LinkType.EXTERNAL, AppUrls.guidelinesUrl())))));
	}
	
	@Override
	public String getTitle() { return Messages2.getString("AccessRightsFacade.DialogTitle"); }

	/**
	 * Fixed order of users, others and contacts, used by every loop over the candidates.
	 */
	private List[] getCandidateLists() {
		return new List[] { userCandidates, otherCandidates, contactCandidates };
	}

	public boolean getIsolated() { return isolated; }
	
	public boolean isAccessEditable() { return checker.canEditAccess(); }

	public boolean canChangeAccess() { return checker.canEditAccess(); }
	
	/**
	 * Setting public to true clears private; setting it to false leaves private unchanged.
	 * setPrivateAccess mirrors this, so the two can't both become true through these setters.
	 */
	public void setPublicAccess(boolean flag) {
		assert checker.canEditAccess()
		:
			folder + " - " + checker.isPublic();
		if (flag)
			privateAccess = false;
		publicAccess = flag;
	}
	
	public boolean isPublic() { return publicAccess; }
	
	public boolean isPrivate() { return privateAccess; }
	
	public void setPrivateAccess(boolean flag) {
		if (flag)
			publicAccess = false;
		privateAccess = flag;
	}

	/**
	 * Contacts that aren't LinkedContact become group candidates. Duplicates are skipped because
	 * AccessCandidate.equals compares target keys, so the first contact with a given key wins.
	 */
	private void fillCandidates(Collection contacts, Set groupIds, Set memberIds) {
		for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
			SecurableItem candidate = (SecurableItem)iterator.next();

			if (candidate instanceof LinkedContact) {
				LinkedContact localContact = (LinkedContact)candidate;
				List list = listFor(localContact);

				IdentityAccessCandidate icandidate = new IdentityAccessCandidate(this, localContact, folder, memberIds, groupIds);

				if (!list.contains(icandidate))
					list.add(icandidate);
			}
			else {
				ContactSetAccessCandidate gcandidate = new ContactSetAccessCandidate(this, candidate, folder, memberIds, groupIds);

				if (!contactCandidates.contains(gcandidate))
					contactCandidates.add(gcandidate);
			}
		}
	}

	private List listFor(LinkedContact contact) {
		if (contact.isGroupReference())
			return userCandidates;
		else
			return otherCandidates;
	}

	/**
	 * Stops at the first granted candidate in any list.
	 */
	private boolean hasGrantSelected() {
		for (List list : getCandidateLists())
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
				if (((AccessCandidate)iterator.next()).isGranted())
					return true;
		return false;
	}

	public List getUserCandidates() {
		return userCandidates;
	}

	public List getContactCandidates() { return contactCandidates; }

	public List getOtherCandidates() { return otherCandidates; }
	
	/**
	 * Order of steps: the public grant, the private reset, the per-candidate grants between
	 * resetPendingIds and commitPendingIds, then the secret link. The finally block waits for
	 * every transaction that was created, even when a step throws.
	 */
	public void process() throws ErrorEvent {
		Transaction2 grantPublic = null;
		Transaction2 grantPrivate = null;
		List grants = new ArrayList();

		try {
			try {
				// Null when the requested public state already holds or access can't be edited; a
				// visibility packet goes out only for a real switch to public.
				grantPublic = checker.createGrant(publicAccess);
				
				if (grantPublic != null && publicAccess)
					CloudSyncScheduler.scheduleAll(new VisibilityPacket(folder.getKey().toLong(), (byte)ShareType.PUBLIC.ordinal()));
				
				// setGranted ignores candidates with a qualified name (initially granted only
				// through a group). Those stay granted, and their applyGrant call does nothing.
				if (privateAccess) {
					folderLink = null;
					
					for (List list : getCandidateLists())
						for (Iterator iterator = list.iterator(); iterator.hasNext();) {
							AccessCandidate candidate = (AccessCandidate)iterator.next();
							
							candidate.setGranted(false);
						}
				}

				folder.resetPendingIds();

				int updates = 0;

				for (List list : getCandidateLists())
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						AccessCandidate candidate = (AccessCandidate)iterator.next();

						// applyGrant returns true only for a new grant, not for a revoke. For
						// example, two newly selected candidates and one unselected candidate give
						// updates = 2 and one USER packet.
						if (candidate.applyGrant()) {
							ActivateAccessCommand grant = candidate.getGrant();

							if (grant != null)
								grants.add(grant);
							updates++;
						}
					}

				if (updates > 0)
					CloudSyncScheduler.scheduleAll(new VisibilityPacket(folder.getKey().toLong(), (byte)ShareType.USER.ordinal()));
				// Commits the ids recorded since resetPendingIds; the flag tells the folder
				// whether a secret link follows.
				grantPrivate = folder.commitPendingIds(folderLink == null);
				if (folderLink != null) {
					Transaction2 grantSecret = folder.createPasswordView(folderLink);
					
					if (grantSecret != null) {
						CloudSyncScheduler.scheduleAll(new VisibilityPacket(folder.getKey().toLong(), (byte)ShareType.FOLDER_SECRET_LINK.ordinal()));
						// The secret-link transaction takes the grantPublic slot, so the finally
						// block waits for it.
						grantPublic = grantSecret;
					}
				}
			} catch (ItemException e) {
				throw new ErrorEvent(e);
			}
			finally {
				if (grantPublic != null)
					grantPublic.awaitExecution();
				if (grantPrivate != null)
					grantPrivate.awaitExecution();
				for (Iterator iterator = grants.iterator(); iterator.hasNext();)
					((Transaction2)iterator.next()).awaitExecution();
			}
		}
		catch (CacheException error) {
			throw new ErrorEvent(error);
		}
	}
	
	/**
	 * Appended by AccessCandidate.getName to names that aren't unqualified.
	 */
	public String getNameSuffix() { return Messages2.getString("AccessControlDialogFacade.11"); }

	public UserSelectionPage createPanel() {
		// Kept so that refreshNow can forward to the page.
		panel = new UserSelectionPage(this, mainFacade);
		return panel;
	}

	public void refresh() {
		requestRefresh();
	}

	/**
	 * Closing the dialog also stops the identity candidates' change events from refreshing it.
	 */
	@Override
	public void disposeIcons() {
		// Detaches identity candidates from their entries before the base class disposes the
		// icons.
		for (List list : getCandidateLists())
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object candidate = iterator.next();
				if (candidate instanceof IdentityAccessCandidate)
					((IdentityAccessCandidate)candidate).release();
			}
		super.disposeIcons();
	}
	
	@Override
	public void refreshNow() {
		super.refreshNow();
		if (panel != null)
			panel.refreshNow();
	}

	public String getNameString() { 
		try {
			return folder.getNameString();
		}
		catch (ItemException e) {
			// Turns the checked ItemException into the unchecked StoreException2 for callers that
			// can't declare it.
			throw new StoreException2(e);
		}
	}
	
	public RemoteFolder getFolder() { return folder; }

	private boolean hasAnySelection() {
		if (hasGrantSelected() || folderLink != null)
			return true;
		else
			return false;
	}

	/**
	 * Null, or a password equal to the public link, clears the folder link. The result says
	 * whether anything remains selected; for example, clearing the link with no granted candidate
	 * returns false.
	 */
	public boolean setFolderLink(Password pw) {
		if (pw != null && !pw.equals(publicLink)) {
			folderLink = pw;
		}
		else {
			folderLink = null;
		}
		return hasAnySelection();
	}

	public FolderKeys getSettings() {
		return settings;
	}
	
	public Password getFolderLink() {
		return folderLink;
	}
	
    public String getChangingAccessLabel() { return Messages2.getString("ShareDialog.ChangingAccessright"); }

    public HashSet getGroupIds() {
    	return groupIds;
    }

	public HashSet getMemberIds() {
		return memberIds;
	}

	public static FolderLinkAccess fromSource(Selection currentSelection) throws ErrorEvent {
		List folders = currentSelection.getNonFolderEntries();

		// Falls back to the base entity only when the selection holds no entries of any kind.
		if (folders.isEmpty() && currentSelection.getEntries().length == 0 && currentSelection.getBaseEntity() != null) {
			folders.add(currentSelection.getBaseEntity());
		}

		return new FolderLinkAccess((AbstractItemNode[])folders.toArray(new AbstractItemNode[folders.size()]));
	}
}
