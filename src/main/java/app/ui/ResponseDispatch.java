/*
 * A Runnable that reissues a request: it asks the owner session's scheduler to visit the request's
 * partition key and count, and reports to the owner's handler.
 */
package app.ui;

class ResponseDispatch implements Runnable {
	final ResponseHandler2	owner;
	final private Request3	request;

	ResponseDispatch(final ResponseHandler2 owner, final Request3 request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		this.owner.session.scheduler.visitItem(this.owner.handler, this.owner.session.store, this.request.getPartitionKey(),
				this.request.getCount());
	}
}
