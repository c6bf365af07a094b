/*
 * A response future that UserRoot.setPasswordHint waits on; a stop completes it with a null
 * result.
 */
package app.ui;

class PasswordHintTask extends ResponseFuture implements StopHandler {
	
	final UserRoot root;
	
	PasswordHintTask(UserRoot root) {
		super();
		this.root = root;
	}

	public void handleStop() {
		super.setResult(null);
	}

}
