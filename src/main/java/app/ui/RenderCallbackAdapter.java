package app.ui;

/**
 * Forwards the query's result and both error callbacks to the InsertListener given in
 * RenderAction.dispatch. A result is reported as onInsert.
 */
class RenderCallbackAdapter implements Query2
{
	final RenderAction owner;
	private final InsertListener listener;

	RenderCallbackAdapter( RenderAction owner, InsertListener listener )
	{
		this.owner = owner;
		this.listener = listener;
	}

	public void onResult( TransactionBundle status )
	{
		listener.onInsert( status );
	}

	public void onRemoteError( SerializableException error )
	{
		listener.onRemoteError( error );
	}

	public void onError( ChainedIOException error )
	{
		listener.onError( error );
	}
}
