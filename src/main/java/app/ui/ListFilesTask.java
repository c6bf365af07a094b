/*
 * Runnable that, when run, passes the stored stack to the handler's onStackChanged for the
 * MY_FILES perspective; the constructor only stores its three arguments.
 */
package app.ui;

import java.util.Stack;

class ListFilesTask implements Runnable {
	final DefaultUserSetup dispatcher;
	private final FolderViewListener handler;
	private final Stack stack;

	ListFilesTask(DefaultUserSetup state, FolderViewListener handler, Stack stack) {
		this.dispatcher = state;
		this.handler = handler;
		this.stack = stack;
	}

	public void run() {
		try {
			// ItemException from the listener is reported on the error stream.
			handler.onStackChanged(Perspective.MY_FILES, stack);
		} catch (ItemException e) {
			e.printStackTrace();
		}
	}
}
