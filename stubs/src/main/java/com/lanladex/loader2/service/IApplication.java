/*
 * Stand-in for the loader that starts the program (a host program of its maker, not served by any
 * registry). Only the members the program calls; the real loader supplies the implementation.
 */
package com.lanladex.loader2.service;

/**
 * The program as the loader sees it: started once, then sent the arguments of later invocations.
 */
public interface IApplication {

	/** First start of the program. */
	void launch(IApplicationInfo info, String[] args);

	/** Arguments of a later invocation while the program runs; returns the text to print. */
	String execute(String[] args);

	/**
	 * Start without the loader's application info (an old alpha installation); programs that
	 * have no such start ignore it.
	 */
	default void launch(String[] args, Object context) {
	}

	/** A second start request while the program runs; ignored unless the program handles it. */
	default void secondaryLaunch(String[] args) {
	}

	/** Whether the loader should start the program again after it ends. */
	default boolean isRestart() {
		return false;
	}
}
