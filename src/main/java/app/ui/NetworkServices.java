package app.ui;

/**
 * Asks the network for one fragment of a piece: from the peer at the given address, or from the
 * server; the listener gets the piece or the failure.
 */
public interface NetworkServices {

	void requestFragment(PartialKey fragment, Address peer, PieceListener listener) throws ApplicationException;

	void requestServerFragment(Address server, PartialKey fragment, PieceListener listener);
}
