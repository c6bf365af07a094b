/*
 * Manages the notifications of one owner key, using the queue that the application's reader
 * returns on each call. processRequests fetches the owner's pending notifications and subscribes a
 * RequestCallback to the folder. When the callback receives the children, filterRequests removes
 * each notification whose shouldNotify check fails for the folder key, the child list and the
 * folder's link targets. The remaining methods query or remove notifications by the same owner
 * key.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class RequestHandler {
	private final ElementKey owner;

	public RequestHandler(ElementKey context) {
		owner = context;
	}

	private NotificationQueue getRequestService() throws AccessDeniedException {
		return App.getInstance().getReader().createPanel();
	}

	private Notification[] getPendingRequests() throws AccessDeniedException, ItemException {
		return getRequestService().getPending(owner);
	}

	public boolean acceptRequest(Notification request, boolean persist, boolean remove) throws AccessDeniedException {
		return getRequestService().remove(owner, request, persist, remove);
	}

	public boolean isAccepted() throws AccessDeniedException {
		return getRequestService().hasKey(owner);
	}

	/**
	 * Whether the owner's notifications are shown (isAccepted); denied access reads as not shown.
	 */
	public boolean isDisplayReady() {
		try {
			return isAccepted();
		} catch (final AccessDeniedException e) {
			return false;
		}
	}

	public void processRequests(final Folder2 folder) {

		try {
			final Notification[] requests = getPendingRequests();

			if (requests != null) {
				final RequestCallback callback = new RequestCallback(this, folder, requests);
				// Filtering happens later in the callback, not during this call; a null pending
				// array subscribes nothing.
				folder.subscribeChanges(false, callback);
			}
		} catch (AccessDeniedException | ItemException ignored) {}
	}

	final void filterRequests(final Folder2 folder, final Notification[] requests, final List list)
			throws AccessDeniedException, ItemException {
		final List<AbstractItemNode> nodes = folder.getLinkTargets();
		// Failing notifications are collected first, then removed in one removeAll call, which is
		// skipped when none fail.
		final List remove = new ArrayList<Notification>();

		for (final Notification request : requests) {
			if (!request.shouldNotify(folder.getKey(), list, nodes)) {
				remove.add(request);
			}
		}

		if (!remove.isEmpty()) {
			getRequestService().removeAll((Notification[]) remove.toArray(new Notification[remove.size()]));
		}
	}

	/**
	 * True when any of the owner's notifications is a comment action; a null array or denied
	 * access gives false.
	 */
	public boolean hasCommentRequest() {
		try {
			final Notification[] notifications = getRequestService().getByKey(owner);

			if (notifications != null) {
				for (final Notification notification : notifications) {
					if (notification.isCommentAction()) {
						return true;
					}
				}

				return false;
			} else {
				return false;
			}
		} catch (final AccessDeniedException e) {
		}

		return false;
	}

	public boolean hasRequests() throws AccessDeniedException {
		try {
			// Any non-null array, even an empty one, counts as having requests; denied access
			// gives false.
			if (getRequestService().getByKey(owner) != null) {
				return true;
			}
		} catch (final AccessDeniedException e) {
		}

		return false;
	}

}
