package app.ui;

/**
 * The local end of a network session.
 */
public interface LocalId {

	NetworkNode getLocalNode();
}
