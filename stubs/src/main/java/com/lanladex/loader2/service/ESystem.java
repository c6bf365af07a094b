/*
 * Stand-in for the loader that starts the program (a host program of its maker, not served by any
 * registry). Only the members the program calls; the real loader supplies the implementation.
 */
package com.lanladex.loader2.service;

import java.io.File;

/**
 * The operating system the loader runs on.
 */
public enum ESystem {
	LINUX, XP, VISTA;

	/**
	 * The folder the loader runs the program from: the system property lanladex.base, else the
	 * working directory.
	 */
	public File findBase() {
		return new File(System.getProperty("lanladex.base", System.getProperty("user.dir")));
	}
}
