package com.lanladex.api;

/**
 * A command of the command API failed. The exit code tells the caller the kind of failure; 100 is
 * the general one.
 */
public class CommandExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int GENERAL_FAILURE = 100;

	private final int exitCode;

	public CommandExecutionException(Throwable cause) {
		this(GENERAL_FAILURE, cause == null ? null : cause.getMessage(), cause);
	}

	public CommandExecutionException(int exitCode, String message) {
		super(message);
		this.exitCode = exitCode;
	}

	public CommandExecutionException(int exitCode, Throwable cause) {
		this(exitCode, null, cause);
	}

	public CommandExecutionException(int exitCode, String message, Throwable cause) {
		super(message, cause);
		this.exitCode = exitCode;
	}

	public int getExitCode() {
		return exitCode;
	}
}
