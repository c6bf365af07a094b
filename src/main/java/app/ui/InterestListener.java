package app.ui;

/**
 * a channel key
 */
public interface InterestListener {
	/**
	 * Connection turns read and write interest on or off after each process pass.
	 */
	public void setReadInterest(boolean b);

	public void setWriteInterest(boolean b);
}
