package app.ui;

/**
 * A progress listener for callers that don't follow the progress: it ignores progress, task
 * messages and errors alike.
 */
public class NoopListener extends NullTaskListener implements ProgressListener2 {

	public NoopListener() {
	}

	public void onProgress(boolean isComplete, long byGoal, int abLength) {
	}

	public void onRemoteError(SerializableException remoteError) {
	}

	public void onError(ChainedIOException e) {
	}
}
