package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds new entities to share content with.
 * 
 */
public class UserSelectionPage extends ContactSelectionPage {
	/** The list of candidates */
	private final AccessControlDialogFacade contactSet;

	/**
	 * Create a new UserSelectionPage.
	 * 
	 * @param top
	 * @param parent 
	 */
	public UserSelectionPage(AccessControlDialogFacade top, MainFacade parent) {
		super(parent);

		this.contactSet = top;
	}

	/** @return the dialog header. */
	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader( Messages2.getString("UserSelectionFacade2.0"), //$NON-NLS-1$
				Messages2.getString("UserSelectionFacade2.subtitle", contactSet.getNameString() ) ); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @return the footer with a details link
	 */
	@Override
	public FooterPane createFooter() {
		FooterPane foot = super.createFooter();
		foot.setDetails( AppUrls.defaultFaqUrl() );
		return foot;
	}

	/**
	 * @return the title of the dialog
	 */
	@Override
	public String getTitle() {
		return Messages2.getString("UserSelectionFacade2.3"); //$NON-NLS-1$
	}

	/**
	 * @return the column titles
	 */
	@Override
	public String[] getColumnTitles() {
		return new String[] {
				"", Messages2.getString("UserSelectionFacade2.4"), Messages2.getString("UserSelectionFacade2.5")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Builds the list of contacts and groups.
	 * 
	 * @param sets
	 * @param contactItems
	 */
	@Override
	public void fillLists( List sets, List contactItems ) {
		// add contacts as access candidates
		List candidates = contactSet.getUserCandidates();
		// One ContactItem per candidate, shared by every set, so its checked state is common to
		// all. Lookup relies on AccessCandidate's equals and hashCode.
		Map pairs = new HashMap( candidates.size() );
		for( Iterator i = candidates.iterator(); i.hasNext(); ) {
			AccessCandidate c = (AccessCandidate)i.next();
			pairs.put( c, new ContactItem( c ) );
		}

		// create help table and create items
		for( Iterator it = contactSet.getContactCandidates().iterator(); it.hasNext(); ) {
			AccessCandidate grp = (AccessCandidate)it.next();
			// Contact candidates become super sets, which become their items' parent.
			SelectableGroup accessGroup = new GroupSetItem( grp, grp.isContact() );

			// Overlapping items are collected and go in through addItems, once each.
			if(!grp.isContact()) {
				List acc = new ArrayList();
				for( Iterator j = candidates.iterator(); j.hasNext(); ) {
					AccessCandidate c = (AccessCandidate)j.next();
					if( c.overlaps( grp ) ) {
						Selectable item = (Selectable)pairs.get( c );
						// Checked only when assertions are enabled.
						assert( item != null ) : c;
						acc.add( item );
					}
				}
				accessGroup.addItems( acc );
			}
			else {
				accessGroup.addItems( pairs.values() );
			}

			// Sets go into the first list and single contacts into the second.
			sets.add( accessGroup );
		}
		
		// Order follows the HashMap and is unspecified.
		contactItems.addAll( pairs.values() );
	}

	/**
	 * Adds an item for the group that references the given entry.
	 * 
	 * @param topic
	 */
	@Override
	public void fillEntryLists( List sets, List contactItems, SecuredEntry topic ) {
		Collection contacts = ItemManager.getRootStore().getContacts();
		
		LinkedContact folder = null;
		for( Iterator i = contacts.iterator(); i.hasNext(); ) {
			SecurableItem c = (SecurableItem)i.next();
			if( !( c instanceof LinkedContact ) )
				continue;
					
			LinkedContact group = (LinkedContact)c;
			// The first group reference whose target is the topic's key is used; with none,
			// nothing is added.
			if(group.isGroupReference() && group.getTarget().equals(topic.getKey())) {
				folder = group;
				break;
			}
		}

		if(folder != null) {
			AccessCandidate grp = new IdentityAccessCandidate(contactSet, folder,
					contactSet.getFolder(), contactSet.getMemberIds(), contactSet.getGroupIds());
			// The new candidate is appended to the list returned by getUserCandidates.
			contactSet.getUserCandidates().add(grp);
	
			ContactItem item = new ContactItem( grp );
	
			for( Iterator j = sets.iterator(); j.hasNext(); ) {
				SelectableGroup c = (SelectableGroup)j.next();
				// The item joins only the first super set found.
				if( c.isSuperSet() ) {
					c.addItem( item );
					break;
				}
			}
			contactItems.add( item );
		}
	}
}
