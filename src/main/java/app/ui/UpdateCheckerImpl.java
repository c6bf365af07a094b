package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The message service of the Mac service registry (ProgressListener3): a message for the user
 * is logged and the dock icon bounces, on the UI thread, to draw attention to the program.
 */
public class UpdateCheckerImpl implements ProgressListener3 {

	private static final Logger log = LoggerFactory.getLogger(UpdateCheckerImpl.class);

	public UpdateCheckerImpl() {
	}

	public void update(String title, String message) {
		log.info("{}: {}", title, message);
		ServiceLocator.asyncExec(new DockBounceRunnable(this));
	}
}
