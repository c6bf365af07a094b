package app.ui;

/**
 * The server does not hold the requested block.
 */
public class BlockMissing extends AppException {
}
