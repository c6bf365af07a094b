package app.ui;

/**
 * Controller for a photo stream widget.
 */
public interface PhotoListView extends ControlListener2 {
	void enablePrevious();

	void enableNext();

	/** Sets the entries shown in the stream's page. */
	void setEntries(Item[] entries); 

	/** Removes entries from the stream. */
	void clearEntries();

	void updateLayout();

	void setPageLink(ViewItem pageLink);
	
	/** Focuses the view. */
	void grabFocus();	
}
