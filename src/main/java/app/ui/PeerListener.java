/*
 * Response callback that receives an array of peer addresses.
 */
package app.ui;

public interface PeerListener extends ResponseHandler {

	void onPeers(Address[] peerArray);

}
