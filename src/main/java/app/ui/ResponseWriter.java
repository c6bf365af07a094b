/*
 * Applies a fixed address to a StateListener: a null address clears the listener's address, and
 * any other value sets it.
 */
package app.ui;

class ResponseWriter implements BackupListener2 {

	final PingerThread owner;
	private final Address element;
	
	ResponseWriter(PingerThread owner, Address element) {
		this.owner=owner;
		this.element=element;
	}

	public void writeTo(StateListener o) {
		if(element==null) 
			o.clearAddress();
		else 
			o.setAddress(element);
	}

	@Override
	public void accept(Object t) {
		writeTo((StateListener)t);
	}

}
