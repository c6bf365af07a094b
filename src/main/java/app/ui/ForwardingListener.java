/*
 * Turns ContentListener callbacks into ConsiderCallback calls. Each call passes along the flag or
 * error together with source.getSmallContent(), which is fetched again on every callback.
 */
package app.ui;

class ForwardingListener implements ContentListener {
	final SmallFileContent source;
	private final ConsiderCallback target;

	ForwardingListener(SmallFileContent source, ConsiderCallback target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public void onContentFlag(boolean hasContent) {
		target.consume(source.getSmallContent(), hasContent);
	}

	@Override
	public void onError(ChainedIOException e) {
		target.onError(source.getSmallContent(), e);
	}

	@Override
	public void onRemoteError(SerializableException r) {
		target.onRemoteError(source.getSmallContent(), r);
	}
}
