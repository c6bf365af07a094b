package app.ui;

/**
 * The block the server holds does not match its hash.
 */
public class BlockCorruption extends AppException {
}
