package app.ui;

/**
 * Async protocol send callback
 * 
 */
public interface ResultListener3 extends ChunkHolder {

	/**
	 * Every callback carries the int reference of the operation.
	 */
	void onData(Address target, int ref);

	/**
	 * Called if the operation fails.
	 * 
	 * @param ioe the exception
	 */
	void onError(Exception ioe, int ref);

	void onAck(int ref);

}
