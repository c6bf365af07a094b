/*
 * Handles replies to one request: remote errors are rethrown unchecked, local I/O errors schedule
 * a retry, and visited items go to the session.
 */
package app.ui;

class ResponseHandler2 implements ItemVisitor {
	final private Request3	request;
	final UploadSession		session;
	ItemVisitor				handler;

	ResponseHandler2(final UploadSession session, final Request3 request) {
		this.session = session;
		this.request = request;
		// The handler defaults to this object, so a retried visit reports back here.
		this.handler = this;
	}

	@Override
	public void onRemoteError(final SerializableException e) {
		throw new RuntimeException(e);
	}

	@Override
	public void onError(final ChainedIOException e) {
		OverdueWatcher.runLater(new ResponseDispatch(this, this.request));
	}

	@Override
	public void visitItem(final Request3 pb) {
		this.session.visitItemEnd(pb);
	}
}
