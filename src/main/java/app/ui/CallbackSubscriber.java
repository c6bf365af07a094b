/*
 * On each update it registers a ForwardingCallback wrapping the stored listener on the updated
 * node. Errors go straight to that listener, and verification is ignored.
 */
package app.ui;

class CallbackSubscriber implements ElementCallback
{
	final ItemNode owner;

	private final ElementListener callback;

	CallbackSubscriber(ItemNode owner, ElementListener callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	public void onElementUpdated(Element2 node)
	{
		ItemNode latest = (ItemNode) node;
		latest.addListener(new ForwardingCallback(this, callback));
	}

	public void onErrorReceived(ElementException e)
	{
		callback.onError(e);
	}

	public void onElementVerified(Element2 node)
	{
		// do nothing
	}
}
