/*
 * Task that marks a NodeTransfer completed and runs the base dropRequest, only while it is still
 * transferring.
 */
package app.ui;

/** Marks a running transfer as completed. */
class CompleteCallback implements Task {
	final NodeTransfer owner;

	CompleteCallback(NodeTransfer owner) {
		this.owner = owner;
	}

	public void perform() {
		if (owner.state == ConnectionState2.TRANSFERRING) {
			owner.setState(ConnectionState2.COMPLETED);
			owner.baseDropRequest();
		}
	}
}
