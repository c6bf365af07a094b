/*
 * Stand-in for the loader that starts the program (a host program of its maker, not served by any
 * registry). Only the members the program calls; the real loader supplies the implementation.
 */
package com.lanladex.loader2.service;

/**
 * A running update download.
 */
public interface IUpdater {

	/** True when the update applies without a restart of the program. */
	boolean isAdhoc();

	void setFinishedListener(IFinishedListener listener);

	String getVersion();

	int countReceivedItems();

	int countTotalItems();
}
