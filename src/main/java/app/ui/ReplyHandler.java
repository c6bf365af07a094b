/*
 * Callbacks for readiness, a batch of notifications and a list of revisions.
 */
package app.ui;

import java.util.ArrayList;

public interface ReplyHandler {
	void onReady();

	void onReplies(Notification... replies);

	void onList(ArrayList revisions);
}
