/*
 * Stand-in for the loader that starts the program (a host program of its maker, not served by any
 * registry). Only the members the program calls; the real loader supplies the implementation.
 */
package com.lanladex.loader2.service;

/**
 * Thrown by the loader's update check when the installed version is already the newest.
 */
public class AlreadyUptoDateException extends Exception {

	public AlreadyUptoDateException() {
	}

	public AlreadyUptoDateException(String message) {
		super(message);
	}
}
