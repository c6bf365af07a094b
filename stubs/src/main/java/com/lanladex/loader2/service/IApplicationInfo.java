/*
 * Stand-in for the loader that starts the program (a host program of its maker, not served by any
 * registry). Only the members the program calls; the real loader supplies the implementation.
 */
package com.lanladex.loader2.service;

import java.io.File;
import java.io.IOException;

/**
 * What the loader knows about the installed program: paths, saved properties, version and updates.
 */
public interface IApplicationInfo {

	File getBasePath();

	File getRoamingPath();

	String getProperty(String key);

	void saveProperty(String key, String value) throws IOException;

	boolean isInstalled();

	boolean isBeta();

	boolean isOnline();

	int getVersion();

	String getCompilationName();

	int getRemoteVersionStamp() throws IOException;

	ESystem getSystem();

	/** The update already running when the program started, or null. */
	IUpdater getInitialUpdater();

	/** Starts an update if a newer version is offered; null when none was started. */
	IUpdater checkUpdate() throws IOException, InterruptedException, AlreadyUptoDateException;

	void notifyInstalled();

	void stopInstanceSocket() throws InterruptedException;
}
