/*
 * Stand-in for the loader that starts the program (a host program of its maker, not served by any
 * registry). Only the members the program calls; the real loader supplies the implementation.
 */
package com.lanladex.loader2.service;

/**
 * Told when an update has finished; the error is null on success.
 */
public interface IFinishedListener {

	void notifyUpdateFinished(Throwable error);
}
