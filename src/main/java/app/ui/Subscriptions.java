package app.ui;

import java.util.Iterator;
import java.util.List;

/**
 * The items the user follows (AbstractItemNode.subscribe/isSubscribed): the items linked in the
 * user's favorites folder (UserRoot.getCachedTree) or in one of its sub-folders. Following an item
 * links it into the favorites folder; unfollowing removes every favorites link to it.
 */
public class Subscriptions {

	private final ContainerNode favorites;

	public Subscriptions(ContainerNode favorites) {
		this.favorites = favorites;
	}

	/**
	 * Whether a favorites folder holds a link to the node.
	 */
	public boolean isSubscribed(AbstractItemNode node) throws ItemException {
		return findLinks(favorites, node.getKey(), false);
	}

	public void subscribe(AbstractItemNode[] nodes) throws ItemException {
		subscribeWith(nodes, null);
	}

	/**
	 * Links the nodes into the favorites folder; the callback, if any, hears when that ends.
	 */
	public void subscribeWith(AbstractItemNode[] nodes, Callback3 callback) throws ItemException {
		try {
			favorites.addFavorites(nodes, callback);
		} catch (ErrorEvent e) {
			throw new ItemException(e);
		}
	}

	/**
	 * Removes the links to the item from the favorites folder and its sub-folders.
	 */
	public void unsubscribe(ElementKey key) throws ItemException {
		findLinks(favorites, key, true);
	}

	/**
	 * Looks for links to the key in the folder and its sub-folders, removing each one found when
	 * remove is set; true when there was one.
	 */
	private boolean findLinks(ContainerNode folder, ElementKey key, boolean remove) throws ItemException {
		boolean found = false;
		for (Iterator i = folder.addLinks(new java.util.ArrayList()).iterator(); i.hasNext();) {
			DirectLink link = (DirectLink) i.next();
			if (key.equals(link.getTargetId())) {
				if (!remove) {
					return true;
				}
				folder.deleteItem(false, link);
				found = true;
			}
		}
		List children = folder.listVisible(false);
		for (Iterator i = children.iterator(); i.hasNext();) {
			Object child = i.next();
			if (child instanceof ContainerNode && findLinks((ContainerNode) child, key, remove)) {
				if (!remove) {
					return true;
				}
				found = true;
			}
		}
		return found;
	}
}
