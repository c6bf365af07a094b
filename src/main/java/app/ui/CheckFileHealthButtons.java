/*
 * Dialog footer that allows closing only once progress is exactly 100, and going back until then.
 */
package app.ui;

class CheckFileHealthButtons extends FooterPane {
	final CheckFileHealthFacade facade;
	
	CheckFileHealthButtons(CheckFileHealthFacade facade2) { facade = facade2; }
	
	@Override
	public boolean isCloseable() { 
		if (facade.progress == 100.0)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean canGoBack() { return !isCloseable(); }
	
}
