package app.ui;

/**
 * Callback that reports progress as a completion flag, a long goal and a length.
 */
public interface ProgressListener2 extends ResponseHandler {
	public void onProgress(boolean isComplete, long byGoal, int abLength);
}
