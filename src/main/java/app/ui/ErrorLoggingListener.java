package app.ui;

/**
 * Retries and local errors are ignored; only remote errors are logged.
 */
class ErrorLoggingListener implements Retryable {

	@Override
	public void retry() {
	}

	@Override
	public void onError(ChainedIOException bf) {
	}

	@Override
	public void onRemoteError(SerializableException bn) {
		FragmentTask.log.error(bn.toString(), bn);
	}
}
