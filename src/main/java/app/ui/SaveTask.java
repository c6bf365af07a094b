/*
 * Saves the current session. Save failures are only printed, and an interrupt is re-asserted on
 * the thread so callers can still see it.
 */
package app.ui;

class SaveTask implements Runnable {
	
	final NewsTree owner;

	SaveTask (NewsTree owner) {
		this.owner = owner;
	}

	public void run () {
		
		try {
			
			App.getSession().save();
		}
		
		catch (ClientException e) {
			e.printStackTrace();
		}
		catch (ChainedIOException e) {
			e.printStackTrace();
		}
		catch (NotLoggedInException e) {
			e.printStackTrace();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
