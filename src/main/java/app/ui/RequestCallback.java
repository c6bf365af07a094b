/*
 * Receives a folder's child list and passes it, with the stored folder and notifications, to
 * RequestHandler.filterRequests. Access denial is ignored; ItemException is rethrown unchecked as
 * StoreException2.
 */
package app.ui;

import java.util.List;

class RequestCallback implements ChildrenReceiver {
	final RequestHandler handler;
	private final Folder2 context;
	private final Notification[] requests;

	RequestCallback(RequestHandler handler, Folder2 context, Notification[] requests) {
		this.handler = handler;
		this.context = context;
		this.requests = requests;
	}

	public void applyNodes(final List nodes) {
		try {
			handler.filterRequests(context, requests, nodes);
		} catch (final AccessDeniedException ignored) {
		} catch (final ItemException e) {
			throw new StoreException2(e);
		}
	}

	@Override
	public void receive(final List result) {
		applyNodes(result);
	}
}
