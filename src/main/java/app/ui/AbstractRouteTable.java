package app.ui;

/**
 * The addresses messages are routed to, per recipient, as seen by an OutgoingQueue: once the
 * attempts on a target are used up, the queue detaches that target from the recipient's routes.
 */
public abstract class AbstractRouteTable {

	/**
	 * Drops target from the routes of recipient; later messages to recipient no longer go there.
	 */
	public abstract void detach(ElementKey recipient, Address target);
}
