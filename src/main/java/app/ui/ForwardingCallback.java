/*
 * Passes errors to the wrapped listener unchanged, and turns each entry path into a new Path
 * joined with the owning node's schema.
 */
package app.ui;

class ForwardingCallback implements ElementListener
{
	final CallbackSubscriber parent;

	private final ElementListener callback;

	ForwardingCallback(CallbackSubscriber subscriber, ElementListener callback)
	{
		this.parent = subscriber;
		this.callback = callback;
	}

	public void onError(ElementException e)
	{
		callback.onError(e);
	}

	public void onEntry(Path path)
	{
		callback.onEntry(new Path(path, parent.owner.schema()));
	}
}
