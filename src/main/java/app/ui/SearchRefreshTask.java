/*
 * Runnable that calls the find-friends page's refresh when run.
 */
package app.ui;

class SearchRefreshTask implements Runnable {
	final FindFriendsPage owner;

	SearchRefreshTask(FindFriendsPage page) {
		owner = page;
	}

	public void run() {
		owner.refresh();
	}
}
