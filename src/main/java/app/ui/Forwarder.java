/*
 * Adapts a ChangeListener to an InsertListener by passing each callback straight through, with
 * onChange delivered as onInsert; the Verifier2 reference is kept in a package-visible field.
 */
package app.ui;

class Forwarder implements ChangeListener {
	final Verifier2 owner;
	private final InsertListener callback;

	Forwarder(Verifier2 owner, InsertListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onChange(TransactionBundle state) {
		this.callback.onInsert(state);
	}

	public void onRemoteError(SerializableException error) {
		this.callback.onRemoteError(error);
	}

	public void onError(ChainedIOException error) {
		this.callback.onError(error);
	}
}
