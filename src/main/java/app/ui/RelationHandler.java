/*
 * Builds grouped listings of relation requests from the logged-in session's relation index: friend
 * requests from the direct index, group invitations from the owned index, and member requests for
 * one key or for all keys. Each listing locks the relation index while reading it. Every relation
 * becomes a WrappedItem for the other party, with a FriendRequest attached as its listener.
 * Single-index listings return null when their map is null or empty. The constructor needs a
 * logged-in session and turns NotLoggedInException into AccessDeniedException.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class RelationHandler {
	private RelationManager session;

	public RelationHandler() throws AccessDeniedException {
		try {
			session = Services2.getConfig().getSession().getFileStore();
		} catch (final NotLoggedInException e) {
			throw new AccessDeniedException(e);
		}
	}

	public FileGroup getFriendRequests(final ContainerProvider context) {
		final RelationIndex relations = session.getRelations();
		FileGroup group;

		synchronized (relations) {
			// Friend requests are built relative to the session's own key.
			final ArrayList items = buildRequestList(context, session.getKey(), relations.getDirectIndex());
			group = items == null ? null : new FileGroup(Messages2.getString("MRelationHandler.FriendRequests"), items,
					true, ListingKind.REQUESTS);
		}

		return group;
	}

	public FileGroup getGroupInvitations(final ContainerProvider context) {
		final RelationIndex relations = session.getRelations();
		FileGroup group;

		synchronized (relations) {
			final ArrayList items = buildRequestList(context, session.getKey(), relations.getOwnedIndex());
			group = items == null ? null
					: new FileGroup(Messages2.getString("MRelationHandler.GroupInvitations"), items, true,
							ListingKind.REQUESTS);
		}

		return group;
	}

	public FileGroup getMemberRequests(final ContainerProvider context, final ElementKey key) {
		final RelationIndex relations = session.getRelations();
		FileGroup group;

		synchronized (relations) {
			// The given key acts as owner here, so the other party is resolved relative to it.
			final ArrayList items = buildRequestList(context, key, relations.getByKey(key));
			group = items == null ? null : new FileGroup(Messages2.getString("MRelationHandler.MemberRequests"), items,
					true, ListingKind.REQUESTS);
		}

		return group;
	}

	public FileGroup getAllMemberRequests(final ContainerProvider context) {
		final RelationIndex relations = session.getRelations();

		synchronized (relations) {
			final Collection owners = relations.getKeySet();

			// A null or empty key set gives null instead of an empty group.
			if (owners == null || owners.isEmpty()) {
				return null;
			} else {
				final ArrayList items = new ArrayList();

				// Items for every owner key are gathered into one list under a single group.
				for (final Iterator iter = owners.iterator(); iter.hasNext();) {
					final ElementKey owner = (ElementKey) iter.next();

					items.addAll(buildRequestList(context, owner, relations.getByKey(owner)));
				}

				return new FileGroup(Messages2.getString("MRelationHandler.MemberRequests"), items, true,
						ListingKind.REQUESTS);
			}
		}
	}

	/**
	 * Turns each relation into an item for the party other than owner, listened to by a
	 * FriendRequest for the same owner. For example, a map of two relations gives a list of two
	 * items. A null or empty map gives null rather than an empty list.
	 */
	private ArrayList buildRequestList(final ContainerProvider context, final ElementKey owner,
			final HashMap relations) {
		if (relations != null && !relations.isEmpty()) {
			final ArrayList items = new ArrayList(relations.size());

			for (final Iterator iter = relations.values().iterator(); iter.hasNext();) {
				final Relation relation = (Relation) iter.next();
				final FriendRequest request = new FriendRequest(owner, relation);
				final Item item = new WrappedItem(context, relation.other(owner));
				item.setListener(request);
				items.add(item);
			}

			return items;
		} else {
			return null;
		}
	}

	public Collection<Relation> getPendingSources() {
		// Returns every relation in the index, read without the lock that the listing methods
		// take.
		return session.getRelations().values();
	}

	public void addListener(final NotificationsPage page) {
		session.addListener(page);
	}

	public void removeListener(final NotificationsPage page) {
		session.removeListener(page);
	}

	public ElementKey getOwner(final Relation relation) {
		// Resolves the relation's key relative to this session's own key.
		return relation.resolveKey(session.getKey());
	}

}
