/*
 * Passes each FlagVisitor callback on to a CancelListener2, and turns a visited flag into
 * onCancelled with that value as both arguments.
 */
package app.ui;

class ForwardingHandler implements FlagVisitor {

	final BlockCacheContent owner;
	private final CancelListener2 delegate;

	ForwardingHandler(BlockCacheContent owner, CancelListener2 delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}
	
	@Override
	public void onRemoteError(SerializableException error) {
		delegate.onRemoteError(error);
	}

	@Override
	public void onError(ChainedIOException error) {
		delegate.onError(error);
	}

	@Override
	public void visitFlag(boolean value) {
		delegate.onCancelled(value, value);
	}

}
