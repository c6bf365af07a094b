/*
 * Collects item nodes that share one folder and one secured entry into a single abuse report, then
 * submits it. The constructor fixes the folder and owner from the first node, and addItem admits
 * later nodes only when both match by identity, so the set is never empty. report checks the
 * reason, schedules an AbuseReportTask for most reasons, and sends the notice through a
 * ForwardingWriter, blocking until the writer yields a result string.
 */
package app.ui;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

public class AbuseReport extends Constants {

	/**
	 * Raw set of AbstractItemNode; adding a node that is already present leaves the set unchanged,
	 * though addItem still returns true.
	 */
	private final HashSet items = new HashSet();

	private final RemoteUser folder;

	private final SecuredEntry owner;

	public AbuseReport(AbstractItemNode first) throws ItemException, InterruptedException {
		this.items.add(first);
		this.folder = (RemoteUser) first.getOwnerFolder();
		this.folder.loadEntry(0);
		this.owner = first.getSecuredEntry();
	}

	public boolean addItem(AbstractItemNode item) throws ItemException {
		// Identity comparison, so an equal but distinct folder or entry object is rejected.
		if (item.getOwnerFolder() == folder && item.getSecuredEntry() == owner) {
			this.items.add(item);
			return true;
		} else
			return false;
	}

	public String getFolderName() throws ItemException {
		return folder.getNameString();
	}

	public Name getFirstLocation() throws ItemException {
		// Returns whichever node the set iterator yields first, which need not be the node passed
		// to the constructor.
		return ((AbstractItemNode) items.iterator().next()).getNameObject();
	}

	public String report(String reason, String details, boolean reveal)
			throws ErrorEvent, InterruptedException {
		try {
			this.checkFamilyCase(reason);
			// "other" and "privatedmca" skip the removal task; reasonCode has no mapping for them
			// and would throw.
			if (!reason.equals("other")
					&& !reason.equals("privatedmca")) {
				ItemNode[] targets = AbstractItemNode
						.toItemNodes((AbstractItemNode[]) items
								.toArray(new AbstractItemNode[items.size()]));
				boolean immediateDelete = UserServices.sessionActive
						| reason.equals("dmca");
				// The task runs at once when the delete is immediate, otherwise after 3600000 / 60
				// = 60000 units of the watcher's delay.
				OverdueWatcher.INSTANCE.scheduleDelayed(
						immediateDelete ? 0 : 3600000 / 60, new AbuseReportTask(
								this, reason, immediateDelete, targets));
			}
			ForwardingWriter writer = new ForwardingWriter(this);
			boolean privateMode = reason.equals("dmca")
					|| reason.equals("privatedmca");
			// Private reasons send the session token; otherwise reveal true sends null and reveal
			// false sends the current root's name.
			String userName = privateMode ? UserServices.sessionToken
					: reveal ? null : ItemManager.getCurrentRoot()
							.getNameString();
			ElementKey entityId = owner.getLocation().isTypeTwelveOrThirteen() ? owner
					.getLocation()
					: null;
			Services2.getConfig().getTaskQueue().onNotice(writer,
					reason, folder.getLocation(),
					entityId, userName, details, this.buildDetails(),
					ItemManager.getRootStore().getSignature());
			return (String) writer.awaitResult();
		} catch (ItemException e) {
			throw new ErrorEvent(e);
		} catch (IOException e) {
			throw new ErrorEvent(e);
		} catch (SerializableException e) {
			throw new ErrorEvent(e);
		}
	}

	private void checkFamilyCase(String type) throws ErrorEvent, ItemException {
		if (type.equals("family")) {
			Iterator iterator = items.iterator();
			// Throws only when every item is hidden: the loop advances past hidden nodes and fails
			// once the iterator runs out.
			do {
				if (!iterator.hasNext())
					throw new ErrorEvent(
							Messages2.getString("Error.Case.AlreadyFlagged"));
			} while (((AbstractItemNode) iterator.next()).isHidden());
		}
	}

	/**
	 * Maps a reason string to its byte code, e.g. "rights" gives 2 just like "dmca"; any unlisted
	 * reason throws StoreException2.
	 */
	public static byte reasonCode(String type) {
		if (type.equals("dmca")
				|| type.equals("rights"))
			return 2;
		if (type.equals("family"))
			return 8;
		if (type.equals("porn"))
			return 64;
		if (type.equals("malware"))
			return 4;
		if (type.equals("inappropriate"))
			return 3;
		else
			throw new StoreException2(type);
	}

	/**
	 * Joins each item's URL with newlines in set iteration order; because the set always holds the
	 * constructor's node, the result is not null.
	 */
	private String buildDetails() throws ItemException {
		String details = null;
		Iterator iterator = items.iterator();
		do {
			if (!iterator.hasNext())
				break;
			AbstractItemNode node = (AbstractItemNode) iterator.next();
			if (details == null)
				details = node.buildUrl(false);
			else
				details += "\n" + node.buildUrl(false);
		} while (true);
		return details;
	}
}
