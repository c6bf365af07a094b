package app.ui;

/**
 * Relays the answer to "is this content wanted here" for a big file to the callback, tagged with
 * the file's content as read at the time of the answer; the big-file twin of ForwardingListener.
 */
class ConsiderRequest implements ContentListener, BooleanListener {
	final BigFileContent source;
	private final ConsiderCallback target;

	ConsiderRequest(BigFileContent source, ConsiderCallback target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public void onContentFlag(boolean hasContent) {
		target.consume(source.getBigFileContent(), hasContent);
	}

	// The flag request's reply arrives here.
	@Override
	public void onToggle(boolean hasContent) {
		onContentFlag(hasContent);
	}

	@Override
	public void onError(ChainedIOException e) {
		target.onError(source.getBigFileContent(), e);
	}

	@Override
	public void onRemoteError(SerializableException r) {
		target.onRemoteError(source.getBigFileContent(), r);
	}
}
