// A small working replacement for the FUSE-J exception that carries an errno.
package fuse;

/**
 * Thrown by file system calls; the errno goes back to the caller of the call.
 */
public class FuseException extends Exception implements Errno {

	private static final long serialVersionUID = 1L;

	private int errno;

	public FuseException() {
		super();
	}

	public FuseException(String message) {
		super(message);
	}

	public FuseException(Throwable cause) {
		super(cause);
	}

	public FuseException(String message, Throwable cause) {
		super(message, cause);
	}

	/** Sets the errno and returns this exception, so that it can be thrown in one expression. */
	public FuseException initErrno(int errno) {
		this.errno = errno;
		return this;
	}

	public int getErrno() {
		return errno;
	}

	@Override
	public String toString() {
		return super.toString() + " (errno=" + errno + ")";
	}
}
