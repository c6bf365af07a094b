/*
 * Ignores retry and local I/O error callbacks, and only logs remote errors through FragmentTask's
 * shared logger.
 */
package app.ui;

class ErrorLoggingListener implements Retryable {

	@Override
	public void retry() {
	}

	@Override
	public void onError(ChainedIOException e) {
	}

	@Override
	public void onRemoteError(SerializableException remoteError) {
		FragmentTask.log.error(remoteError.toString(), remoteError);
	}
}
