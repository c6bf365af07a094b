/*
 * Declares a class whose only member is a static SLF4J logger keyed to it.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiverLog
	{
	private static final Logger log = LoggerFactory.getLogger(ReceiverLog.class);

	}
