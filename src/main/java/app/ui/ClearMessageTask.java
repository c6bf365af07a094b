/*
 * Clears its ItemStatus message when run, which makes the owner dispatch a MESSAGE event.
 */
package app.ui;

class ClearMessageTask implements Runnable {

	final ItemStatus model;
	
	ClearMessageTask(ItemStatus model) {
		this.model = model;
	}

	@Override
	public void run() {
		model.setMessage(null);
	}

}
