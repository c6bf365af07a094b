package app.ui;

/**
 * Forwards the delete request's update and both error callbacks to the InsertListener given in
 * ValueAction.dispatch. An update is reported as onInsert.
 */
class ValueCallbackAdapter implements Update, DeleteResponse
{
	final ValueAction owner;
	private final InsertListener listener;

	ValueCallbackAdapter( ValueAction owner, InsertListener listener )
	{
		this.owner = owner;
		this.listener = listener;
	}

	public void onUpdate( TransactionBundle status )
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
