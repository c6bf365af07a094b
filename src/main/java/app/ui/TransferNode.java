/*
 * Operations a transfer uses on its peer node: sending offers and fragments, reading or removing
 * per-fragment channel bit fields, and scheduling tasks.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface TransferNode {
	public void sendFragment(short fragment, int block, ByteBuffer b, boolean throttle);
	public void sendOffer(Prefix hashKeyPrefix, Address serverKeyKey, RequestSink sink);
	/**
	 * Declares NotConnectedException and InterruptedException for callers to handle.
	 */
	public TransferHandle startTransfer(Address serverKeyKey, Prefix hashKeyPrefix, BitField connectionInfo, ChunkRequester handler) throws NotConnectedException, InterruptedException;
	public BitField getChannel(short fragment);
	public void scheduleAction(Task callback);
	public int getLastBlock() throws CryptoException;
	public BitField getConnectionInfo();
	public void removeChannel(short fragment);
}
