/*
 * Repopulates the news tree whenever a list or a batch of notifications arrives; the ready signal
 * is ignored.
 */
package app.ui;

import java.util.ArrayList;

class TimeTravelRefresher implements ReplyHandler {
	
	final NewsTree owner;

	TimeTravelRefresher (NewsTree owner) {
		this.owner = owner;
	}
	
	public void onList (ArrayList list) { 
		owner.populateTree(); 
	}
	
	public void onReady () {}

	public void onReplies(Notification... replies) {
		owner.populateTree();
	}
	
}
