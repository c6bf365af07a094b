package app.ui;

/**
 * The server refused a block request.
 */
public class BlockError extends AppException {
}
