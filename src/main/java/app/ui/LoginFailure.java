/*
 * An ErrorEvent marked as retryable or not; isFatal is always the inverse of isRetryable.
 */
package app.ui;

public class LoginFailure extends ErrorEvent {
	private boolean retryable = false;

	public LoginFailure(String message, boolean retryable) {
		super(message, false);

		this.retryable = retryable;
	}

	public boolean isRetryable() {
		return retryable;
	}
	
	public boolean isFatal() {
		return !retryable;
	}
}
