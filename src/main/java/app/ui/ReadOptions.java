package app.ui;

/**
 * Follows a transfer (ReadStream): its progress and its result.
 */
public interface ReadOptions {

	/** The transfer moved on: by change percent points, to percent. */
	void onTransferProgress(ReadStream transfer, int change, int percent);

	/** The transfer reached a new state; the error is set when it failed. */
	void onTransferResult(ReadStream transfer, TransferStatus2 state, ErrorEvent error);
}
