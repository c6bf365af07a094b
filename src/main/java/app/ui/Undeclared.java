package app.ui;

/**
 * Checked failures that travel undeclared: the element lookups and stores pass theirs on with
 * sneakyThrow (or Lombok's SneakyThrows), so the compiler cannot see that a try block around them
 * may end with that exception. A block whose catch handles such a failure says so first with
 * mayThrow; it does nothing at run time.
 */
public final class Undeclared {

	private Undeclared() {
	}

	/** Tells the compiler that the enclosing block may end with the given checked exception. */
	public static <T extends Throwable> void mayThrow(Class<T> type) throws T {
	}
}
