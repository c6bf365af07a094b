/*
 * Checked exception that logs an info message each time one is constructed, through one logger
 * shared by every instance.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlreadyUnlockedException extends Exception {
	private static final Logger log = LoggerFactory
			.getLogger(AlreadyUnlockedException.class);

	public AlreadyUnlockedException() {
		log.info("Already Unlocked");
	}
}
