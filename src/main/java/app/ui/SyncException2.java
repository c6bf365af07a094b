package app.ui;

/**
 * Abstract base for checked sync exceptions, with only the three standard constructors.
 */
public abstract class SyncException2 extends Exception {

	/**
	 * Default constructor.
	 */
	public SyncException2() {
		super();
	}

	/**
	 * Constructor with message.
	 */
	public SyncException2(String message) {
		super(message);
	}

	/**
	 * Constructor with message and cause.
	 */
	public SyncException2(String message, Throwable cause) {
		super(message, cause);
	}

}
