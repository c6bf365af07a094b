package app.ui;

/**
 * A block request failed on the server side (block missing, refused or corrupt); passed on as an
 * I/O failure of the request.
 */
public class AuthException extends ChainedIOException {

    public AuthException(Throwable cause) {
        super(cause);
    }
}
